package com.gj.basemodule.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import tv.zenlemex.core.util.ToastUtil;

/**
 * 运行时权限是否已授予
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    public static boolean hasMicPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(String permission) {
        return ToastUtil.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
