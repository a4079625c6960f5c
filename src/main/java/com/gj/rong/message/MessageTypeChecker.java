/*
 * Classifies custom IM messages by the integer messageType carried in a CustomExtra's msgInfo,
 * using the constants declared here, which GiftMsgInfo's factories also write. Every predicate
 * first checks that the extra and its msgInfo are non-null and returns false otherwise, so callers
 * may pass decoded extras straight in. isPrivateGiftMessage builds on isSpecialGiftType and adds
 * checks on the Message itself.
 */
package com.gj.rong.message;

import android.text.TextUtils;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 消息类型检查器
 */
public class MessageTypeChecker {
    /**
     * Negative codes written by GiftMsgInfo.createRejectWithContent and createCancelWithContent;
     * they fall outside both the gift set and the call set tested below.
     */
    public static final int TYPE_REJECT_GIFT = -1;
    public static final int TYPE_CANCEL_GIFT = -2;
    /**
     * 废弃标记为 messageType:1
     */
    @Deprecated
    public static final int TYPE_LEGACY_ONE = 1;
    /**
     * 废弃标记为 messageType:2
     */
    @Deprecated
    public static final int TYPE_LEGACY_TWO = 2;
    public static final int TYPE_CALL = 3;
    public static final int TYPE_GIFT_A = 4;
    public static final int TYPE_GIFT_B = 5;
    public static final int TYPE_GIFT_C = 6;
    public static final int TYPE_GIFT_D = 7;
    public static final int TYPE_GIFT_E = 8;
    public static final int TYPE_CHAT_A = 9;
    public static final int TYPE_CHAT_B = 10;
    public static final int TYPE_VIDEO = 11;
    public static final int TYPE_NOTICE = 12;
    public static final int TYPE_TIP = 13;
    public static final int TYPE_SPECIAL = 22;

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;

    /**
     * 是否为特定的私聊礼物类型消息
     *
     * @return 若特定的私聊礼物类型则返回true, 否则返回false
     */
    public static boolean isSpecialGiftType(CustomExtra extra) {
        // Matches only codes 4, 7 and 8; codes 5 and 6 return false, so messageType 5 gives false
        // here.
        return extra != null && extra.msgInfo != null && (extra.msgInfo.messageType == TYPE_GIFT_A ||
                extra.msgInfo.messageType == TYPE_GIFT_D || extra.msgInfo.messageType == TYPE_GIFT_E);
    }

    /**
     * 是否为语音/视频气泡所属类型的礼物消息
     *
     * @param extra 自定义消息扩展信息体实体
     * @return true:语音/视频气泡所属类型的礼物消息, false:语音/视频气泡不属类型的礼物消息
     */
    public static boolean isCallGiftType(CustomExtra extra) {
        // Matches codes 3, 9 and 10, so any code-3 extra that isMatchedCallType accepts is
        // accepted here as well.
        return extra != null && extra.msgInfo != null && (extra.msgInfo.messageType == TYPE_CALL ||
                extra.msgInfo.messageType == TYPE_CHAT_A || extra.msgInfo.messageType == TYPE_CHAT_B);
    }

    public static boolean isVideoType(CustomExtra extra) {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_VIDEO;
    }

    public static boolean isRejectType(CustomExtra extra) {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_REJECT_GIFT;
    }

    public static boolean isCancelType(CustomExtra extra) {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_CANCEL_GIFT;
    }

    /**
     * 判断是否为语音/通话类型,且已被匹配成功
     *
     * @param extra 自定义消息扩展信息体实体
     * @return true:语音/通话类型,且已被匹配成功 , 否则返回false
     */
    public static boolean isMatchedCallType(CustomExtra extra) {
        // Both conditions must hold: messageType 3 with match 1 gives true, while messageType 3
        // with match 0 gives false.
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_CALL &&
                extra.msgInfo.isMatched();
    }

    /**
     * 判断是否为私聊礼物消息
     */
    public static boolean isPrivateGiftMessage(Message message) {
        // Returns false before any cast unless the message is in a PRIVATE conversation and its
        // content is a CustomerMessage, so the cast below cannot fail.
        if (message == null || message.getConversationType() != Conversation.ConversationType.PRIVATE ||
                !(message.getContent() instanceof CustomerMessage)) {
            return false;
        }
        CustomerMessage customerMessage = (CustomerMessage) message.getContent();
        CustomExtra extra = customerMessage.getExtra();
        // isSpecialGiftType runs first and, by short-circuiting, guarantees extra is non-null
        // before extra.gift is read; the gift also needs a non-empty giftId and the message a
        // non-null user.
        return MessageTypeChecker.isSpecialGiftType(extra) &&
                extra.gift != null &&
                customerMessage.getUser() != null &&
                !TextUtils.isEmpty(extra.gift.giftId);
    }

}
