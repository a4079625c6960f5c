/*
 * IM message content holding a notice text and its CustomNotiExtra. obtain sets both fields, and
 * the two shortcuts build the extra with CustomNotiExtra's none and recharge-task factories.
 */
package com.gj.rong.message;

import com.gj.rong.model.CustomNotiExtra;

import io.rong.imlib.model.MessageContent;

/** A notice shown in the chat (plain, verify, recharge task...). */
public class CustomNotifMessage extends MessageContent {
    private String content;
    private CustomNotiExtra extra;

    public static CustomNotifMessage obtain(String content, CustomNotiExtra extra) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.content = content;
        message.extra = extra;
        return message;
    }

    public static CustomNotifMessage obtainNone(String content) {
        return obtain(content, CustomNotiExtra.createNone());
    }

    public static CustomNotifMessage obtainRechargeTask(String url) {
        // The recharge task carries its url only in the extra. The content text is empty.
        return obtain("", CustomNotiExtra.createRechargeTask(url));
    }

    public String getContent() {
        return content;
    }

    public CustomNotiExtra getExtra() {
        return extra;
    }
}
