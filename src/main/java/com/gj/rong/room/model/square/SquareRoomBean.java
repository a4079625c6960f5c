package com.gj.rong.room.model.square;

import com.google.gson.annotations.SerializedName;

/** The chat-square row (when the square has just one room, its id), and a room of the square's list. */
public class SquareRoomBean {
    public String onlyOneRoomId;
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("name")
    public String name;

    public SquareRoomBean(String onlyOneRoomId) {
        this.onlyOneRoomId = onlyOneRoomId;
    }
}
