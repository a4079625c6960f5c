package com.gj.rong.event;

import io.rong.imlib.model.Message;

/** A message arrived from the IM. */
public class NewMessageEvent {
    public final Message message;

    public NewMessageEvent(Message message) {
        this.message = message;
    }
}
