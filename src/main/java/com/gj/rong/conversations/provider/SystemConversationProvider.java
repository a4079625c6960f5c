package com.gj.rong.conversations.provider;

import io.rong.imlib.model.Conversation;

/** The system conversation's IM type. */
public class SystemConversationProvider {
    public static Conversation.ConversationType getConversationType() {
        return Conversation.ConversationType.SYSTEM;
    }
}
