package com.gj.rong.event;

/** A reply or @ from a room card to the room: the user it is for and the text. */
public class RoomMessageEvent {
    public final String userId;
    public final String userName;
    public final String text;

    public RoomMessageEvent(String userId, String userName, String text) {
        this.userId = userId;
        this.userName = userName;
        this.text = text;
    }
}
