package com.gj.rong.room.model.square;

/** The chat-square row; when the square has just one room, its id. */
public class SquareRoomBean {
    public String onlyOneRoomId;

    public SquareRoomBean(String onlyOneRoomId) {
        this.onlyOneRoomId = onlyOneRoomId;
    }
}
