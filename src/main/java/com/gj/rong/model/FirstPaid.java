package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The first-recharge mark a message may carry; it holds no fields the app reads. */
public class FirstPaid implements Parcelable {

    public FirstPaid() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirstPaid> CREATOR = new Creator<FirstPaid>() {
        @Override
        public FirstPaid createFromParcel(Parcel in) {
            return new FirstPaid();
        }

        @Override
        public FirstPaid[] newArray(int size) {
            return new FirstPaid[size];
        }
    };
}
