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

    public CallMessageEvent(String fromUid, String toUid, String content, boolean isVideo) {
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
}
