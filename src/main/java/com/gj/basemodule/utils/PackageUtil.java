/*
 * Reads this app's version name and code through the context held by ToastUtil.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import tv.zenlemex.core.util.ToastUtil;

/**
 * 本应用的版本
 */
public final class PackageUtil {

    private PackageUtil() {
    }

    public static String getVersionName() {
        Context context = ToastUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives null instead of throwing.
            return null;
        }
    }

    public static int getVersionCode() {
        // Delegates to ToastUtil with the same context.
        return ToastUtil.getVersionCode(ToastUtil.getContext());
    }
}
