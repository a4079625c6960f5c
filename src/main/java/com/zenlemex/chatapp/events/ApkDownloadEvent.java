/*
 * Immutable message object; the path is set once in the constructor and only read afterwards.
 */
package com.zenlemex.chatapp.events;

/** 新版本安装包已下载到 filePath */
public class ApkDownloadEvent {
    private final String filePath;

    public ApkDownloadEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
