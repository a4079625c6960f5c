/*
 * Log-file hook whose flush has an empty body, so it can be called at any time.
 */
package com.gj.basemodule.utils;

/** 日志文件：本应用的日志只写 logcat，上传前没有缓冲要写出 */
public final class LogFileUtil {
    private LogFileUtil() {
    }

    public static void flush() {
    }
}
