/*
 * Immutable message; the text is set once and read through getMessage.
 */
package com.zenlemex.chatapp.events;

/** 显示一段提示 */
public class ShowTipEvent {
    private final String message;

    public ShowTipEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
