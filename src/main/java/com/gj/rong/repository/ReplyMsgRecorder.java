/*
 * Keeps flags for handled reply notices under "handled_"+msgId, and the last message id of each
 * chat under "last_"+targetId, in one SharedPreferences file. Writes use apply, so they are saved
 * asynchronously.
 */
package com.gj.rong.repository;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers which of the server's reply notices were handled, and the server's last message id per chat. */
public class ReplyMsgRecorder {
    private static final ReplyMsgRecorder INSTANCE = new ReplyMsgRecorder();

    public static ReplyMsgRecorder getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("ReplyMsgRecorder", 0);
    }

    public boolean isHandled(Context context, String msgId) {
        // An id never marked reads as not handled.
        return preferences(context).getBoolean("handled_" + msgId, false);
    }

    public void markHandled(Context context, String msgId) {
        preferences(context).edit().putBoolean("handled_" + msgId, true).apply();
    }

    /**
     * Each call overwrites the chat's previous id.
     */
    public void save(Context context, String targetId, long lastMsgId) {
        preferences(context).edit().putLong("last_" + targetId, lastMsgId).apply();
    }
}
