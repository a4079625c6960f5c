package com.gj.rong.room.message;

/** A pinned room message that @s members; shown at the top as {@link RoomCustomerMessage} is. */
public class RoomCustomerAtMessage extends RoomCustomerMessage {

    public static RoomCustomerAtMessage obtain(String uid, String nickname, String content) {
        return fill(new RoomCustomerAtMessage(), uid, nickname, content);
    }
}
