/*
 * Static facade over android.util.Log with several aliases per level: verbose goes to Log.v, debug
 * and d to Log.d, info, i and log to Log.i, warn to Log.w and error to Log.e.
 */
package tv.zenlemex.core.log;

import android.util.Log;

/**
 * 日志；带 boolean 的重载与不带的相同，参数为调用方标记的“重要”日志
 */
public final class Logger {
    /**
     * Private constructor, so the class cannot be instantiated from outside.
     */
    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, boolean important) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg, boolean important) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
