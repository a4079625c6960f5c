package com.gj.rong.bean;

/** A tap on a link or card inside a message, routed to the main screen by MessageDispatcher. */
public class ClickMessage {
    public String type;
    public String data;
    public String id;
    public String nickname;
    public String avatar;
    public String imageUrl;
    public String momentId;
    public String commentId;
    /** The family; {@link #fid} is the same value under the name the message cards set. */
    public String familyId;
    public String fid;
    public boolean flag;

    public ClickMessage(String type) {
        this.type = type;
    }

    public ClickMessage(String type, String data, String id, boolean flag) {
        this.type = type;
        this.data = data;
        this.id = id;
        this.flag = flag;
    }

    public ClickMessage(String type, String id, String nickname, String avatar) {
        this.type = type;
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "ClickMessage{type='" + type + "', data='" + data + "', id='" + id + "', nickname='" + nickname
                + "', imageUrl='" + imageUrl + "', fid='" + (familyId != null ? familyId : fid) + "'}";
    }
}
