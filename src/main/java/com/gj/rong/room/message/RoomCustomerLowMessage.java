package com.gj.rong.room.message;

/** The lower kind of pinned room message; shown at the top as {@link RoomCustomerMessage} is. */
public class RoomCustomerLowMessage extends RoomCustomerMessage {

    public static RoomCustomerLowMessage obtain(String uid, String nickname, String content) {
        return fill(new RoomCustomerLowMessage(), uid, nickname, content);
    }
}
