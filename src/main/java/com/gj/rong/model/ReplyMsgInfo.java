/*
 * Names the message being answered and the kind of answer. Gson fills it from the serialized
 * names, and it travels between components as a Parcelable.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A message that this one answers: its id and the kind of answer (1: a gift given back). */
public class ReplyMsgInfo implements Parcelable {
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("type")
    public int type;

    public ReplyMsgInfo() {
    }

    /**
     * Reads msgId as a string and then type as an int, the same order and types writeToParcel
     * uses, so a parcel written by one is read back intact.
     */
    protected ReplyMsgInfo(Parcel in) {
        msgId = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyMsgInfo> CREATOR = new Creator<ReplyMsgInfo>() {
        @Override
        public ReplyMsgInfo createFromParcel(Parcel in) {
            return new ReplyMsgInfo(in);
        }

        @Override
        public ReplyMsgInfo[] newArray(int size) {
            return new ReplyMsgInfo[size];
        }
    };
}
