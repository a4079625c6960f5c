package com.gj.rong.event;

import io.rong.imlib.model.Message;

public class SearchMessageEvent {
    public final Message message;
    public final int type;

    public SearchMessageEvent(Message message, int type) {
        this.message = message;
        this.type = type;
    }
}
