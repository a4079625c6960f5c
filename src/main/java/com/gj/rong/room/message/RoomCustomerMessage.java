/*
 * Builds the room messages shown pinned at the top. The public obtain and each subclass's obtain
 * go through fill, so all kinds get the same extra layout. The text is stored twice: in content
 * and in extra.msgInfo.content.
 */
package com.gj.rong.room.message;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftMsgInfo;

import io.rong.imlib.model.MessageContent;

/**
 * A room message pinned at the top of the room: its extra names the sender (nickname, jumpUid) and
 * holds the text (msgInfo.content).
 */
public class RoomCustomerMessage extends MessageContent {
    private String content;
    private CustomExtra extra;

    public static RoomCustomerMessage obtain(String uid, String nickname, String content) {
        return fill(new RoomCustomerMessage(), uid, nickname, content);
    }

    /**
     * Writes through a RoomCustomerMessage-typed variable because Java does not let a type
     * variable T reach this class's private fields. The message is returned as T, so callers keep
     * the subclass type.
     */
    static <T extends RoomCustomerMessage> T fill(T message, String uid, String nickname, String content) {
        CustomExtra extra = new CustomExtra();
        extra.jumpUid = uid;
        extra.nickname = nickname;
        extra.msgInfo = new GiftMsgInfo();
        extra.msgInfo.content = content;
        RoomCustomerMessage filled = message;
        filled.content = content;
        filled.extra = extra;
        return message;
    }

    public String getContent() {
        return content;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // The simple class name tells the subclasses apart in logs.
        return getClass().getSimpleName() + "{'" + content + "', from=" + extra.nickname + '}';
    }
}
