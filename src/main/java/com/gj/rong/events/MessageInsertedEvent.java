package com.gj.rong.events;

import io.rong.imlib.model.Message;

/** A message was inserted locally (e.g. a call record). */
public class MessageInsertedEvent {
    public final Message message;

    public MessageInsertedEvent(Message message) {
        this.message = message;
    }
}
