/*
 * Describes one gift. It is filled either by Gson from server JSON or by create, and it moves
 * between components as a Parcelable. Two pairs of fields hold one value under different JSON
 * names, and create fills both fields of each pair. The parcel constructor and writeToParcel must
 * keep the same field order and the same read and write types, or every later field shifts.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The gift a private gift message carries. {@link #giftId} and {@link #imageUrl} mirror id and imgUrl. */
public class GiftInfo implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("giftId")
    public String giftId;
    @SerializedName("num")
    public String num;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("imgEffect")
    public String imgEffect;
    @SerializedName("type")
    public int type;
    @SerializedName("giftType")
    public int giftType;
    @SerializedName("bubbleBg")
    public String bubbleBg;

    /**
     * Copies the id into both id and giftId, and the url into both imgUrl and imageUrl, so code
     * reading either name gets the value. giftType stays 0 and bubbleBg stays null. Example:
     * create("7", "2", u, ...) yields id "7", giftId "7", num "2", imgUrl u and imageUrl u.
     */
    public static GiftInfo create(String id, String num, String imgUrl, String name, String price, String imgEffect, int type) {
        GiftInfo info = new GiftInfo();
        info.id = id;
        info.giftId = id;
        info.num = num;
        info.imgUrl = imgUrl;
        info.imageUrl = imgUrl;
        info.name = name;
        info.price = price;
        info.imgEffect = imgEffect;
        info.type = type;
        return info;
    }

    public GiftInfo() {
    }

    /**
     * Order is eight strings, then type and giftType as ints, then bubbleBg as a string, exactly
     * as writeToParcel writes them.
     */
    protected GiftInfo(Parcel in) {
        id = in.readString();
        giftId = in.readString();
        num = in.readString();
        imgUrl = in.readString();
        imageUrl = in.readString();
        name = in.readString();
        price = in.readString();
        imgEffect = in.readString();
        type = in.readInt();
        giftType = in.readInt();
        bubbleBg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(giftId);
        dest.writeString(num);
        dest.writeString(imgUrl);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(imgEffect);
        dest.writeInt(type);
        dest.writeInt(giftType);
        dest.writeString(bubbleBg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable creator; each instance comes from the protected parcel constructor.
     */
    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
