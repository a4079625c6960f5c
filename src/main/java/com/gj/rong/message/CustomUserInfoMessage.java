package com.gj.rong.message;

import com.gj.rong.model.MsgExtraInfo;

import io.rong.imlib.model.MessageContent;

/** The chat partner's profile card, shown at the top of a chat. */
public class CustomUserInfoMessage extends MessageContent {
    private MsgExtraInfo info;

    public static CustomUserInfoMessage obtain(MsgExtraInfo info) {
        CustomUserInfoMessage message = new CustomUserInfoMessage();
        message.info = info;
        return message;
    }

    public MsgExtraInfo getInfo() {
        return info;
    }
}
