package com.gj.rong.event;

import io.rong.imlib.model.Message;

/** A message of the open chat changed (its sent status): redraw it. */
public class RefreshMessageEvent {
    public final Message message;

    public RefreshMessageEvent(Message message) {
        this.message = message;
    }
}
