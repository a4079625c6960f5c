package com.gj.basemodule.utils;

import android.content.Context;

import com.gj.basemodule.BaseApp;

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

    /** 没有页面在前台 */
    public static boolean isBackground(Context context) {
        return BaseApp.foregroundCount <= 0;
    }
}
