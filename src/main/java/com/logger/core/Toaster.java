/*
 * Static logging helpers under the tag Toaster: log and logDebug write msg at info and debug
 * level, and show writes the exception's string at error level before toasting msg.
 */
package com.logger.core;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 调试日志与错误提示
 */
public final class Toaster {
    private static final String TAG = "Toaster";

    private Toaster() {
    }

    public static void log(String msg) {
        Logger.info(TAG, msg);
    }

    public static void logDebug(String msg) {
        Logger.debug(TAG, msg);
    }

    /**
     * 记录异常并提示 msg
     */
    public static void show(Throwable e, String msg) {
        Logger.error(TAG, String.valueOf(e));
        ToastUtil.showToast(msg);
    }
}
