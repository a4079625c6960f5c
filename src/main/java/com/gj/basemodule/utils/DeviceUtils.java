/*
 * Device state read when asked; init has nothing to prepare.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 设备状态
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** 启动时的准备：这里的方法都在调用时读设备状态，无需预先读取 */
    public static void init() {
    }

    /** 本应用的系统通知是否开启 */
    public static boolean isNotificationEnabled(Context context) {
        // Reflects the user's current setting for this app, so the result can change between
        // calls.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
