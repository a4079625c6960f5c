/*
 * Parcelable user record for chat messages holding icon, name, id and city, filled by Gson, where
 * the JSON key "id" maps to the userId field.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息交互用户信息实体
 */
public class MsgUserInfo implements Parcelable {
    /**
     * 用户头像
     */
    @SerializedName("icon")
    public String icon;
    /**
     * 用户名
     */
    @SerializedName("name")
    public String name;
    /**
     * 用户id
     */
    @SerializedName("id")
    public String userId;
    /**
     * 用户所在城市
     */
    @SerializedName("locationCity")
    public String locationCity;

    /**
     * Needed for Parcel and Bundle transport; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MsgUserInfo> CREATOR = new Creator<MsgUserInfo>() {
        @Override
        public MsgUserInfo createFromParcel(Parcel in) {
            return new MsgUserInfo(in);
        }

        @Override
        public MsgUserInfo[] newArray(int size) {
            return new MsgUserInfo[size];
        }
    };

    /**
     * Reads the four strings in the order writeToParcel writes them, icon, name, userId,
     * locationCity; null strings survive the round trip as null.
     */
    protected MsgUserInfo(Parcel in) {
        icon = in.readString();
        name = in.readString();
        userId = in.readString();
        locationCity = in.readString();
    }

    public MsgUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(userId);
        dest.writeString(locationCity);
    }

    @Override
    public String toString() {
        // Labels userId as id, matching its JSON key.
        return "MsgUserInfo{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", id='" + userId + '\'' +
                ", locationCity='" + locationCity + '\'' +
                '}';
    }
}
