// Stand-in for RongCloud IMLib's built-in text message (io.rong.message), which cannot be had here.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * No byte encoding here, unlike RongCloud's TextMessage, which encodes for sending.
 */
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "TextMessage{'" + content + "'}";
    }
}
