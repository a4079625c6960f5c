package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.MessageContent;

/** A greeting the server sent on the user's behalf (auto say-hi); shown as sent. */
public class CustomAutoGreetMessage extends MessageContent {
    private String content;
    private CustomExtra extra;

    public static CustomAutoGreetMessage obtain(String content, CustomExtra extra) {
        CustomAutoGreetMessage message = new CustomAutoGreetMessage();
        message.content = content;
        message.extra = extra;
        return message;
    }

    public String getContent() {
        return content;
    }

    public CustomExtra getExtra() {
        return extra;
    }
}
