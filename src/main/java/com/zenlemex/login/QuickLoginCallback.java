/*
 * Callback interface driven by QuickLoginHelper: it reports the one-tap login outcome and forwards
 * taps on the buttons added to the login page.
 */
package com.zenlemex.login;

import androidx.annotation.NonNull;

/**
 * 一键登录页的结果与其上各登录方式按钮的点击
 */
public interface QuickLoginCallback {
    /** 一键登录页关闭或一键登录失败 */
    void onDismissLoading();

    void onWeiboLoginClick();

    /** 一键登录页上的“其他手机号登录” */
    void onOtherPhoneLoginClick();

    void onPrivacyClick();

    /** 本机无法一键登录时改用手机号登录 */
    void onPhoneLoginClick();

    void onQqLoginClick();

    void onWechatLoginClick();

    /** 一键登录成功，loginToken 交给后端换取登录态 */
    void onLoginToken(@NonNull String loginToken);
}
