package com.gj.rong.events;

import io.rong.imlib.model.Message;

/** The conversation of the message changed; the list shows it again. */
public class ConversationRefreshEvent {
    public final Message message;
    public final int type;

    public ConversationRefreshEvent(Message message, int type) {
        this.message = message;
        this.type = type;
    }
}
