/*
 * Holds one link target of a message. Gson fills it from JSON through the serialized names, and it
 * moves between Android components as a Parcelable. The parcel constructor reads the four strings
 * in the same order that writeToParcel writes them, so adding a field means changing both methods
 * together.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A link inside a message: where it jumps (jumpKey) and the family, url or user it carries. */
public class MessageJumpInfo implements Parcelable {
    @SerializedName("jumpKey")
    public String jumpKey;
    @SerializedName("fid")
    public String fid;
    @SerializedName("url")
    public String url;
    @SerializedName("uid")
    public String uid;

    public MessageJumpInfo() {
    }

    /**
     * Reads jumpKey, fid, url, uid. A different order would swap the values between fields.
     */
    protected MessageJumpInfo(Parcel in) {
        jumpKey = in.readString();
        fid = in.readString();
        url = in.readString();
        uid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeString(fid);
        dest.writeString(url);
        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; it rebuilds each instance through the protected parcel
     * constructor.
     */
    public static final Creator<MessageJumpInfo> CREATOR = new Creator<MessageJumpInfo>() {
        @Override
        public MessageJumpInfo createFromParcel(Parcel in) {
            return new MessageJumpInfo(in);
        }

        @Override
        public MessageJumpInfo[] newArray(int size) {
            return new MessageJumpInfo[size];
        }
    };
}
