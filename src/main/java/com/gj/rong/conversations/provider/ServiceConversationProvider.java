package com.gj.rong.conversations.provider;

import io.rong.imlib.model.Conversation;

/** The service conversation's IM type. */
public class ServiceConversationProvider {
    public static Conversation.ConversationType getConversationType() {
        return Conversation.ConversationType.SYSTEM;
    }
}
