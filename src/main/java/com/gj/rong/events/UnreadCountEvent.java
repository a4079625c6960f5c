package com.gj.rong.events;

/** The total unread count of the IM conversations (posted sticky by RongManager.refreshUnreadCount). */
public class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
