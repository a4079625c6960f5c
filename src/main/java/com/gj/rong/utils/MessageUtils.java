/*
 * A static helper that copies an IM Message with its own copy method.
 */
package com.gj.rong.utils;

import io.rong.imlib.model.Message;

public class MessageUtils {
    public static Message copy(Message message) {
        return message.copy();
    }
}
