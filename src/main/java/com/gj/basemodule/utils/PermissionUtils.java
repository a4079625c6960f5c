/*
 * Checks runtime permissions against BaseApp.sContext; the audio and mic checks are the same
 * RECORD_AUDIO test.
 */
package com.gj.basemodule.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import com.gj.basemodule.BaseApp;

/** 本应用是否已有某项运行时权限 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasAudioPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    /** 同 hasAudioPermission */
    public static boolean hasMicPermission() {
        return hasAudioPermission();
    }

    private static boolean granted(String permission) {
        // Only a granted result counts as true; Context.checkSelfPermission needs API level 23 or
        // later.
        return BaseApp.sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
