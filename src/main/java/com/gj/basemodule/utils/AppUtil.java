/*
 * Fixed app flags; useAppNameContent always returns true.
 */
package com.gj.basemodule.utils;

/**
 * 应用状态
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** 「关于」页的正文显示应用名 */
    public static boolean useAppNameContent() {
        return true;
    }
}
