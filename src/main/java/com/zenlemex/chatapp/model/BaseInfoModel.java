/*
 * Holds one base-info entry as a name and value pair that Gson fills by JSON name and that can
 * pass between Android components as a Parcelable. The nested BaseInfo adds the item key and is
 * Serializable instead.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 一项基础资料：名称和所填的值（别人的资料页、OtherBaseInfoActivity 的列表） */
public class BaseInfoModel implements Parcelable {

    /** 一个资料项（后台下发的 key 和名称）和我所填的值，编辑基础资料用 */
    public static class BaseInfo implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }

    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;

    public BaseInfoModel() {
    }

    /**
     * Reads name then value; this order has to match writeToParcel, or the two strings swap.
     */
    protected BaseInfoModel(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseInfoModel> CREATOR = new Creator<BaseInfoModel>() {
        @Override
        public BaseInfoModel createFromParcel(Parcel in) {
            return new BaseInfoModel(in);
        }

        @Override
        public BaseInfoModel[] newArray(int size) {
            return new BaseInfoModel[size];
        }
    };
}
