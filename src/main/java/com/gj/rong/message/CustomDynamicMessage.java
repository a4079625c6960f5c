package com.gj.rong.message;

import io.rong.imlib.model.MessageContent;

/** The card of the moment a chat was opened from. */
public class CustomDynamicMessage extends MessageContent {
    private CustomDynamicExtra extra;

    public static CustomDynamicMessage obtainDynamic(CustomDynamicExtra extra) {
        CustomDynamicMessage message = new CustomDynamicMessage();
        message.extra = extra;
        return message;
    }

    public CustomDynamicExtra getExtra() {
        return extra;
    }
}
