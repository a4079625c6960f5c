/*
 * Writes debug-level messages to Logcat under the tag DebugLog or one the caller gives.
 */
package com.lormedex.calridex.debug.log;

import android.util.Log;

/**
 * 调试日志
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
