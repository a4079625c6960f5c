/*
 * Static wrappers that forward tag and message to the core Logger; d and debug both go to
 * Logger.debug.
 */
package com.gj.basemodule.utils;

import tv.zenlemex.core.log.Logger;

/**
 * 业务日志
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void log(String tag, String msg, boolean important) {
        // The important flag goes unchanged to Logger.log.
        Logger.log(tag, msg, important);
    }
}
