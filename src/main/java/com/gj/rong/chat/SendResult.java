/*
 * Built once per server answer by ChatHttpHelper and published on SendResultBus. Success carries
 * the server's extra with a null error. Failure carries a null extra and an ApiException, so
 * subscribers test getError for null.
 */
package com.gj.rong.chat;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.Message;
import tv.zenlemex.core.network.exception.ApiException;

/** The server's answer to a sent message: its extra (intimacy, balance) or its error. */
public class SendResult {
    private final String targetId;
    private final Message message;
    private final String text;
    private final CustomExtra extra;
    private final ApiException error;

    public SendResult(String targetId, Message message, String text, CustomExtra extra, ApiException error) {
        this.targetId = targetId;
        this.message = message;
        this.text = text;
        this.extra = extra;
        this.error = error;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public ApiException getError() {
        return error;
    }
}
