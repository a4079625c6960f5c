/*
 * Checks for the Alipay app by asking PackageManager for its package info, using the application
 * context from ToastUtil.
 */
package com.lormedex.user.oauth;

import android.content.pm.PackageManager;

import tv.zenlemex.core.util.ToastUtil;

/**
 * 支付宝相关
 */
public final class AlipayAuthHelper {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private AlipayAuthHelper() {
    }

    /** 手机上是否装有支付宝 */
    public static boolean isAlipayInstalled() {
        try {
            ToastUtil.getContext().getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
