/*
 * Carries the extra data of a custom notification message, chiefly a jumpKey string naming the
 * jump type, plus intimacy, reply and image data. The static factories set jumpKey from the
 * private constants, and the is* methods compare it against the same constants, so both sides
 * depend on identical spellings. Instances are filled by Gson from JSON or rebuilt from a Parcel
 * in the field order used by writeToParcel.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自定义消息通知扩展信息体实体
 */
public class CustomNotiExtra implements Parcelable {
    /**
     * 跳转类型 空则无跳转事件
     */
    @SerializedName("jumpKey")
    public String jumpKey;
    /**
     * 亲密度
     */
    @SerializedName("intimacy")
    public Integer intimacy;
    /**
     * 是否升级亲密度
     */
    @SerializedName("updateIntimacy")
    public boolean updateIntimacy;
    /**
     * 格式化类型
     */
    @SerializedName("formatType")
    public String formatType;
    /**
     * 回复消息体信息列表
     */
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;
    /**
     * 图片地址
     */
    @SerializedName("imageUri")
    public String imageUri;
    /**
     * 消息类型
     */
    @SerializedName("messageType")
    public int messageType;

    /**
     * Values stored in jumpKey; comparisons are exact and case-sensitive, so "Verify" would not
     * match VERIFY_TYPE.
     */
    private static final String NONE_TYPE = "none";

    private static final String URL_TYPE = "url";

    private static final String VERIFY_TYPE = "verify";

    private static final String TRUE_PERSON_AUTH_TYPE = "truePersonAuth";

    private static final String JUMP_RECHARGE_TASK_TYPE = "JUMP_RECHARGE_TASK";

    private static final String CALL_INTIMACY_TYPE = "callIntimacy";

    /**
     * 创建没有任何跳转事件的通知扩展信息体实体
     */
    public static CustomNotiExtra createNone() {
        // Sets jumpKey to "none" rather than leaving it null; none of the is* methods below match
        // this value.
        CustomNotiExtra info = new CustomNotiExtra();
        info.jumpKey = NONE_TYPE;
        return info;
    }

    /**
     * 创建有特定跳转事件的通知扩展信息体实体
     *
     * @param jumpKey 跳转类型 空则无跳转事件
     */
    public static CustomNotiExtra createWithKey(String jumpKey) {
        // Stores the key unchanged, including null or values outside the constants; a null key
        // makes every is* method return false.
        CustomNotiExtra info = new CustomNotiExtra();
        info.jumpKey = jumpKey;
        return info;
    }

    /**
     * 创建跳转去认证的扩展信息体实体
     */
    public static CustomNotiExtra createVerify() {
        CustomNotiExtra info = new CustomNotiExtra();
        info.jumpKey = VERIFY_TYPE;
        return info;
    }

    /**
     * 创建跳转去充值任务的扩展信息体实体
     *
     * @param imgUrl 图片地址
     */
    public static CustomNotiExtra createRechargeTask(String imgUrl) {
        // The only factory that also sets imageUri; isRechargeTask returns true for its result.
        CustomNotiExtra info = new CustomNotiExtra();
        info.jumpKey = JUMP_RECHARGE_TASK_TYPE;
        info.imageUri = imgUrl;
        return info;
    }

    /**
     * 跳转类型是否为认证类型
     */
    public boolean isVerify() {
        // equals is called on the constant, so a null jumpKey yields false instead of throwing.
        return VERIFY_TYPE.equals(this.jumpKey);
    }

    /**
     * 跳转类型是否为真人认证类型
     */
    public boolean isTruePersonAuth() {
        return TRUE_PERSON_AUTH_TYPE.equals(this.jumpKey);
    }

    /**
     * 跳转类型是否为 JUMP_RECHARGE_TASK 类型
     */
    public boolean isRechargeTask() {
        return JUMP_RECHARGE_TASK_TYPE.equals(this.jumpKey);
    }

    /**
     * 跳转类型是否为通话亲密度类型
     */
    public boolean isCallIntimacy() {
        return CALL_INTIMACY_TYPE.equals(this.jumpKey);
    }


    public static final Parcelable.Creator<CustomNotiExtra> CREATOR = new Creator<CustomNotiExtra>() {
        @Override
        public CustomNotiExtra createFromParcel(Parcel in) {
            return new CustomNotiExtra(in);
        }

        @Override
        public CustomNotiExtra[] newArray(int size) {
            return new CustomNotiExtra[size];
        }
    };

    /**
     * Reads in the write order jumpKey, formatType, replyMsgInfo, imageUri, messageType, intimacy,
     * updateIntimacy, which differs from the field declaration order; both methods have to change
     * together.
     */
    protected CustomNotiExtra(Parcel in) {
        jumpKey = in.readString();
        formatType = in.readString();
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        imageUri = in.readString();
        messageType = in.readInt();
        // Integer.MIN_VALUE marks a null intimacy, see writeToParcel
        int intimacyValue = in.readInt();
        intimacy = intimacyValue == Integer.MIN_VALUE ? null : intimacyValue;
        updateIntimacy = in.readByte() != 0;
    }

    public CustomNotiExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeString(formatType);
        // A null replyMsgInfo is written as a null list, and createTypedArrayList reads it back as
        // null.
        dest.writeTypedList(replyMsgInfo);
        dest.writeString(imageUri);
        dest.writeInt(messageType);
        // Unboxing a null Integer would throw, so the null case becomes Integer.MIN_VALUE first; a
        // stored intimacy of exactly that value reads back as null.
        dest.writeInt(intimacy == null ? Integer.MIN_VALUE : intimacy);
        dest.writeByte((byte) (updateIntimacy ? 1 : 0));
    }

    @Override
    public String toString() {
        return "CustomNotiExtra{" +
                "jumpKey='" + jumpKey + '\'' +
                ", intimacy=" + (intimacy == null ? "null" : intimacy) +
                ", updateIntimacy=" + updateIntimacy +
                ", formatType='" + formatType + '\'' +
                ", replyMsgInfo=" + replyMsgInfo +
                ", imageUri='" + imageUri + '\'' +
                ", messageType=" + messageType +
                '}';
    }
}
