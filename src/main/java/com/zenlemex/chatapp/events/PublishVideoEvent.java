/*
 * Immutable message with the post text and the local paths of the video and its cover, the same
 * values DynamicPublisher.publishVideo takes. All are set once and read through getters.
 */
package com.zenlemex.chatapp.events;

/** 发布视频动态 */
public class PublishVideoEvent {
    private final String content;
    private final String videoPath;
    private final String coverPath;

    public PublishVideoEvent(String content, String videoPath, String coverPath) {
        this.content = content;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    public String getContent() {
        return content;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
