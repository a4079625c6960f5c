/*
 * Event describing one voice or video call between two users, with its text and intimacy values.
 * Identity and intimacy fields are final; duration and callStatus are plain fields that start at 0
 * and are set after construction.
 */
package com.lormedex.calridex.events;

/** 一次通话的结果，成为聊天里的通话记录 */
public class CallMessageEvent {
    public final String fromUid;
    public final String toUid;
    public final String content;
    public final boolean isVideo;
    public final int intimacy;
    public final int intimacyLevel;
    public final int nextIntimacy;
    /** 通话时长（秒）和结束状态（0 正常结束） */
    public long duration;
    public int callStatus;

    public CallMessageEvent(String fromUid, String toUid, String content, boolean isVideo) {
        // The short form sets intimacy, intimacyLevel and nextIntimacy all to 0.
        this(fromUid, toUid, content, isVideo, 0, 0, 0);
    }

    public CallMessageEvent(String fromUid, String toUid, String content, boolean isVideo, int intimacy, int intimacyLevel, int nextIntimacy) {
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.content = content;
        this.isVideo = isVideo;
        this.intimacy = intimacy;
        this.intimacyLevel = intimacyLevel;
        this.nextIntimacy = nextIntimacy;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getContent() {
        return content;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * getSenderId and getReceiverId return fromUid and toUid under other names.
     */
    public String getSenderId() {
        return fromUid;
    }

    public String getReceiverId() {
        return toUid;
    }
}
