/*
 * Builds the app's private-chat message content through static factories that all end in obtain,
 * which sets the text and the extra. Text and gift messages differ only in which CustomExtra
 * factory wraps the gift, the message info and any replies. Audio and video calls go through
 * obtainCall, which also puts intimacy on the extra and puts call status and duration on the
 * message. The sender is not set by any factory and is attached later with setUser.
 */
package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;

import java.util.List;

import io.rong.imlib.model.MessageContent;

/** The app's private message with an extra: text or gift, call records (audio/video). */
public class CustomerMessage extends MessageContent {
    private String content;
    private CustomExtra extra;
    private MsgUserInfo user;
    private int callStatus;
    private long duration;

    public static CustomerMessage obtain(String content, CustomExtra extra) {
        CustomerMessage message = new CustomerMessage();
        message.content = content;
        message.extra = extra;
        return message;
    }

    /**
     * The gift and the reply list still travel in the extra. A null msgInfo gives null content,
     * and the null is still passed on to the extra factory.
     */
    public static CustomerMessage obtainText(GiftInfo gift, GiftMsgInfo msgInfo, List<ReplyMsgInfo> replies) {
        return obtain(msgInfo == null ? null : msgInfo.content, CustomExtra.createWithGiftAndReplies(gift, msgInfo, replies));
    }

    public static CustomerMessage obtainGift(GiftInfo gift, GiftMsgInfo msgInfo) {
        return obtain(msgInfo == null ? null : msgInfo.content, CustomExtra.createWithGift(gift, msgInfo));
    }

    /**
     * Video starts from GiftMsgInfo.createVideoType(), while audio starts from a fresh info typed
     * TYPE_CALL. Both then share obtainCall.
     */
    public static CustomerMessage obtainVideo(String content, int intimacy, boolean updateIntimacy, int callStatus, long duration) {
        return obtainCall(GiftMsgInfo.createVideoType(), content, intimacy, updateIntimacy, callStatus, duration);
    }

    public static CustomerMessage obtainAudio(String content, int intimacy, boolean updateIntimacy, int callStatus, long duration) {
        GiftMsgInfo msgInfo = new GiftMsgInfo();
        msgInfo.messageType = MessageTypeChecker.TYPE_CALL;
        return obtainCall(msgInfo, content, intimacy, updateIntimacy, callStatus, duration);
    }

    private static CustomerMessage obtainCall(GiftMsgInfo msgInfo, String content, int intimacy, boolean updateIntimacy,
                                              int callStatus, long duration) {
        // Changes the passed info so the extra carries the same text as the message. A call record
        // never attaches a gift.
        msgInfo.content = content;
        CustomExtra extra = CustomExtra.createWithGift(null, msgInfo);
        extra.intimacy = intimacy;
        extra.updateIntimacy = updateIntimacy;
        CustomerMessage message = obtain(content, extra);
        // Status and duration belong to the message, not the extra, so they can only be set after
        // obtain returns.
        message.callStatus = callStatus;
        message.duration = duration;
        return message;
    }

    public String getContent() {
        return content;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    /** The sender as the message carries it; null when it carries none. */
    public MsgUserInfo getUser() {
        return user;
    }

    public void setUser(MsgUserInfo user) {
        this.user = user;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // Leaves out user, call status and duration, so two call records with the same text print
        // alike.
        return "CustomerMessage{'" + content + "', extra=" + extra + '}';
    }
}
