/*
 * Carries the extra payload of a custom chat message: gift details, the GiftMsgInfo whose
 * messageType MessageTypeChecker inspects, reply lines, intimacy figures, jump targets and sender
 * details. Gson fills the fields from JSON by the names in @SerializedName, while the factories
 * build gift extras locally. Instances also travel through Android Parcels. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and a field added to one must
 * go at the same position in the other, or every later read shifts.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自定义消息扩展信息体实体
 */
public class CustomExtra implements Parcelable {
    /**
     * 亲密度
     */
    @SerializedName("intimacy")
    public Integer intimacy;
    /**
     * 亲密度等级
     */
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    /**
     * 到达下一个亲密等级所需的亲密值
     */
    @SerializedName("nextIntimacy")
    public int nextIntimacy;
    /**
     * 亲密度等级名称
     */
    @SerializedName("levelName")
    public String levelName;
    /**
     * 是否升级了亲密度
     */
    @SerializedName("updateIntimacy")
    public boolean updateIntimacy;
    /**
     * 消息体信息实体-礼物
     */
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;
    /**
     * 礼物信息实体
     */
    @SerializedName("gift")
    public GiftInfo gift;
    /**
     * 回复消息体信息列表
     */
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;
    /**
     * 首充信息实体
     */
    @SerializedName("firstPaid")
    public FirstPaid firstPaid;
    /**
     * 跳转类型 空则无跳转事件
     */
    @SerializedName("jumpKey")
    public String jumpKey;
    /**
     * url 空则无跳转事件
     */
    @SerializedName("url")
    public String url;
    /**
     * 跳转用的用户ID
     */
    @SerializedName("jumpUid")
    public String jumpUid;
    /**
     * 是否通知结账
     */
    @SerializedName("notifyCheckout")
    public boolean notifyCheckout;
    /**
     * 昵称
     */
    @SerializedName("nickname")
    public String nickname;
    /**
     * 用户头像
     */
    @SerializedName("headPic")
    public String headPic;
    /**
     * 好友ID
     */
    @SerializedName("fid")
    public String fid;
    /**
     * 是否被踢出
     */
    @SerializedName("isKick")
    public boolean isKick;
    /**
     * 消息跳转事件列表
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    /**
     * 总金币数量
     */
    @SerializedName("totalMfCoin")
    public String totalMfCoin;
    /**
     * 消息种类
     */
    @SerializedName(value = "msgCat")
    public String msgCat;

    /**
     * 创建一个仅含有礼物信息的消息体扩展对象
     *
     * @param giftInfo   对象规则 详见 {@link GiftInfo}
     * @param msgGiftMsg 对象规则 详见 {@link GiftMsgInfo}
     */
    public static CustomExtra createWithGift(final GiftInfo giftInfo, final GiftMsgInfo msgGiftMsg) {
        // Only gift and msgInfo are set; replyMsgInfo and every other field keep their defaults,
        // so isEmpty reports false whenever either argument is non-null.
        CustomExtra info = new CustomExtra();
        info.gift = giftInfo;
        info.msgInfo = msgGiftMsg;
        return info;
    }

    /**
     * 创建一个含有礼物信息和回复语句的消息体扩展对象
     *
     * @param giftInfo    对象规则 详见 {@link GiftInfo}
     * @param msgGiftMsg  对象规则 详见 {@link GiftMsgInfo}
     * @param replyMsgLst 对象规则 详见 {@link ReplyMsgInfo}
     */
    public static CustomExtra createWithGiftAndReplies(final GiftInfo giftInfo, final GiftMsgInfo msgGiftMsg,
                                                       final List<ReplyMsgInfo> replyMsgLst) {
        // Same as createWithGift plus the reply list, which is assigned by reference; a null list
        // leaves replyMsgInfo null.
        CustomExtra info = new CustomExtra();
        info.gift = giftInfo;
        info.msgInfo = msgGiftMsg;
        info.replyMsgInfo = replyMsgLst;
        return info;
    }

    /**
     * Required by Android to rebuild instances from a Parcel; createFromParcel delegates to the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<CustomExtra> CREATOR = new Creator<CustomExtra>() {
        @Override
        public CustomExtra createFromParcel(Parcel in) {
            return new CustomExtra(in);
        }

        @Override
        public CustomExtra[] newArray(int size) {
            return new CustomExtra[size];
        }
    };

    /**
     * 判断扩展信息是否不含礼物、回复、首充、跳转等内容
     *
     * @return true==为空
     */
    public boolean isEmpty() {
        // Looks only at msgInfo, gift, replyMsgInfo, firstPaid, jumpKey and url. Intimacy,
        // nickname, jumps and the other fields are ignored, so an extra holding only a nickname
        // still counts as empty. A non-null but empty reply list counts as content, while an empty
        // jumpKey or url string counts as absent.
        return this.msgInfo == null && this.gift == null && this.replyMsgInfo == null
                && this.firstPaid == null && TextUtils.isEmpty(this.jumpKey) && TextUtils.isEmpty(this.url);
    }

    @Override
    public String toString() {
        return "CustomExtra{" +
                "intimacy=" + (intimacy == null ? "null" : intimacy) +
                ", intimacyLevel=" + intimacyLevel +
                ", nextIntimacy=" + nextIntimacy +
                ", levelName=" + levelName +
                ", updateIntimacy=" + updateIntimacy +
                ", msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", replyMsgInfo=" + replyMsgInfo +
                ", firstPaid=" + firstPaid +
                ", jumpKey='" + jumpKey + '\'' +
                ", url='" + url + '\'' +
                ", jumpUid='" + jumpUid + '\'' +
                ", notifyCheckout=" + notifyCheckout +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", fid='" + fid + '\'' +
                ", isKick=" + isKick +
                ", jumps=" + jumps +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", msgCat='" + msgCat + '\'' +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on only one
     * side misassigns every field after the change.
     */
    protected CustomExtra(Parcel in) {
        // Integer.MIN_VALUE marks a null intimacy, see writeToParcel
        int intimacyValue = in.readInt();
        intimacy = intimacyValue == Integer.MIN_VALUE ? null : intimacyValue;
        intimacyLevel = in.readInt();
        nextIntimacy = in.readInt();
        levelName = in.readString();
        updateIntimacy = in.readByte() != 0;
        // readParcelable returns null where the writer stored a null object, so a missing msgInfo,
        // gift or firstPaid survives the round trip as null.
        msgInfo = in.readParcelable(GiftMsgInfo.class.getClassLoader());
        gift = in.readParcelable(GiftInfo.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, which keeps a
        // missing reply list distinct from an empty one.
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        firstPaid = in.readParcelable(FirstPaid.class.getClassLoader());
        jumpKey = in.readString();
        url = in.readString();
        jumpUid = in.readString();
        notifyCheckout = in.readByte() != 0;
        nickname = in.readString();
        headPic = in.readString();
        fid = in.readString();
        isKick = in.readByte() != 0;
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        totalMfCoin = in.readString();
        msgCat = in.readString();
    }

    public CustomExtra() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Integer cannot be unboxed into writeInt, so Integer.MIN_VALUE is written in its
        // place; a real intimacy of exactly Integer.MIN_VALUE would therefore read back as null.
        if (intimacy != null) {
            dest.writeInt(intimacy);
        } else {
            dest.writeInt(Integer.MIN_VALUE);
        }
        dest.writeInt(intimacyLevel);
        dest.writeInt(nextIntimacy);
        // A null levelName is written as an empty string, so after a round trip levelName is ""
        // rather than null.
        dest.writeString(levelName != null ? levelName : "");
        dest.writeByte((byte) (updateIntimacy ? 1 : 0));
        // flags are passed through, so the nested GiftMsgInfo, GiftInfo and FirstPaid objects see
        // the same write flags.
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        dest.writeTypedList(replyMsgInfo);
        dest.writeParcelable(firstPaid, flags);
        dest.writeString(jumpKey);
        dest.writeString(url);
        dest.writeString(jumpUid);
        dest.writeByte((byte) (notifyCheckout ? 1 : 0));
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(fid);
        dest.writeByte((byte) (isKick ? 1 : 0));
        dest.writeTypedList(jumps);
        dest.writeString(totalMfCoin);
        dest.writeString(msgCat);
    }
}
