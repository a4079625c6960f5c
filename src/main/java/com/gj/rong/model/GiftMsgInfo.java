/*
 * Holds the message part of a gift or call payload: the messageType code tested by
 * MessageTypeChecker, coin and bean amounts, sender and receiver ids, image data and match
 * results. Gson fills it from JSON. The static factories build the video, reject and cancel
 * variants locally, setting only messageType and, for the last two, content. It is nested in
 * CustomExtra and GiftResponse and crosses Parcels through writeToParcel and the matching Parcel
 * constructor.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.message.MessageTypeChecker;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftMsgInfo implements Parcelable {
    /**
     * The only match value that isMatched treats as success; MessageTypeChecker.isMatchedCallType
     * relies on it for code-3 messages.
     */
    public static final int MATCH_YES = 1;

    /**
     * 消息ID
     */
    @SerializedName("msgId")
    public String msgId;
    /**
     * 消息内容
     */
    @SerializedName("content")
    public String content;
    /**
     * 图片地址
     */
    @SerializedName("imageUri")
    public String imageUri;
    /**
     * 金币状态
     */
    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;
    /**
     * 金币数量
     */
    @SerializedName("mfCoin")
    public String mfCoin;
    /**
     * 钻豆数量
     */
    @SerializedName("mfBean")
    public String mfBean;
    /**
     * 消息类型，取值见 {@link MessageTypeChecker}
     */
    @SerializedName("messageType")
    public int messageType;
    /**
     * 接收人ID
     */
    @SerializedName("toUid")
    public String toUid;
    /**
     * 发送人ID
     */
    @SerializedName("uid")
    public String uid;
    /**
     * 添加时间
     */
    @SerializedName("addTime")
    public long addTime;
    /**
     * 图片数据
     */
    @SerializedName("imageData")
    public String imageData;

    /**
     * 是否匹配成功 1:成功
     */
    @SerializedName(value = "match")
    public int match;
    /**
     * 匹配标题
     */
    @SerializedName(value = "matchTitle")
    public String matchTitle;
    /**
     * 匹配内容
     */
    @SerializedName(value = "matchContent")
    public String matchContent;
    /**
     * 男方头像
     */
    @SerializedName(value = "maleHeadPic")
    public String maleHeadPic;

    /**
     * 女方头像
     */
    @SerializedName(value = "femaleHeadPic")
    public String femaleHeadPic;

    /**
     * 消息体内部跳转列表
     */
    @SerializedName(value = "jumps")
    public List<MessageJumpInfo> jumps;

    /**
     * Lets CustomExtra's readParcelable rebuild a nested GiftMsgInfo; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<GiftMsgInfo> CREATOR = new Creator<GiftMsgInfo>() {
        @Override
        public GiftMsgInfo createFromParcel(Parcel in) {
            return new GiftMsgInfo(in);
        }

        @Override
        public GiftMsgInfo[] newArray(int size) {
            return new GiftMsgInfo[size];
        }
    };

    /**
     * 创建视频消息的类型
     */
    public static GiftMsgInfo createVideoType() {
        // messageType becomes 11, so MessageTypeChecker.isVideoType accepts an extra holding this
        // object; every other field keeps its default.
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo();
        giftMsgInfo.messageType = MessageTypeChecker.TYPE_VIDEO;
        return giftMsgInfo;
    }

    /**
     * 拒绝消息
     *
     * @param statusContent 拒绝话术
     */
    public static GiftMsgInfo createRejectWithContent(String statusContent) {
        // messageType becomes -1, the value isRejectType tests; content takes the given text and
        // may be null.
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo();
        giftMsgInfo.messageType = MessageTypeChecker.TYPE_REJECT_GIFT;
        giftMsgInfo.content = statusContent;
        return giftMsgInfo;
    }

    /**
     * 取消消息
     *
     * @param statusContent 取消话术
     */
    public static GiftMsgInfo createCancelWithContent(String statusContent) {
        // Same as createRejectWithContent but with messageType -2, the value isCancelType tests.
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo();
        giftMsgInfo.messageType = MessageTypeChecker.TYPE_CANCEL_GIFT;
        giftMsgInfo.content = statusContent;
        return giftMsgInfo;
    }


    /**
     * Reads in writeToParcel's order, where imageData follows imageUri even though it is declared
     * later; reordering either side alone would misassign every later field.
     */
    protected GiftMsgInfo(Parcel in) {
        msgId = in.readString();
        content = in.readString();
        imageUri = in.readString();
        imageData = in.readString();
        mfCoinStatus = in.readInt();
        mfCoin = in.readString();
        mfBean = in.readString();
        messageType = in.readInt();
        toUid = in.readString();
        uid = in.readString();
        // addTime is a long and must be read with readLong to stay aligned with the eight bytes
        // writeLong stored.
        addTime = in.readLong();
        match = in.readInt();
        matchTitle = in.readString();
        matchContent = in.readString();
        maleHeadPic = in.readString();
        femaleHeadPic = in.readString();
        // A null jumps list comes back as null from createTypedArrayList.
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
    }

    public GiftMsgInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(content);
        dest.writeString(imageUri);
        dest.writeString(imageData);
        dest.writeInt(mfCoinStatus);
        dest.writeString(mfCoin);
        dest.writeString(mfBean);
        dest.writeInt(messageType);
        dest.writeString(toUid);
        dest.writeString(uid);
        dest.writeLong(addTime);
        dest.writeInt(match);
        dest.writeString(matchTitle);
        dest.writeString(matchContent);
        dest.writeString(maleHeadPic);
        dest.writeString(femaleHeadPic);
        dest.writeTypedList(jumps);
    }

    @Override
    public String toString() {
        return "GiftMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", mfCoinStatus=" + mfCoinStatus +
                ", mfCoin='" + mfCoin + '\'' +
                ", mfBean='" + mfBean + '\'' +
                ", messageType=" + messageType +
                ", toUid='" + toUid + '\'' +
                ", uid='" + uid + '\'' +
                ", addTime=" + addTime +
                ", imageData='" + imageData + '\'' +
                ", match='" + match + '\'' +
                ", matchTitle='" + matchTitle + '\'' +
                ", matchContent='" + matchContent + '\'' +
                ", maleHeadPic='" + maleHeadPic + '\'' +
                ", femaleHeadPic='" + femaleHeadPic + '\'' +
                ", jumps=" + jumps +
                '}';
    }

    /**
     * 是否无图片数据
     */
    public boolean hasNoMedia() {
        // True only when imageUri and imageData are both null or empty; either one alone counts as
        // media.
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
    }

    /**
     * 判断是否匹配成功
     *
     * @return match 为 {@link #MATCH_YES} 则true
     * */
    public boolean isMatched(){
        // Compares against the constant, so match 0, which Gson leaves in place when the JSON
        // omits it, or any value other than 1 gives false.
        return MATCH_YES == this.match;
    }
}
