/*
 * Wraps JVerification one-tap login for one activity. startAuth(true) only runs the pre-check and
 * logs its result. startAuth(false) opens the login page with custom buttons and sends its outcome
 * to the callback through onAuthResult. After setOtherLoginSelected(true), later results from that
 * page are dropped.
 */
package com.zenlemex.login;

import android.app.Activity;

import com.gj.basemodule.utils.LoginTypeUtils;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import tv.zenlemex.core.log.Logger;

/**
 * 极光一键登录：进入页面时静默检查本机能否一键登录，点击时打开运营商一键登录页，
 * 页上另有其他手机号、QQ、微信、微博登录与隐私政策按钮
 */
public class QuickLoginHelper {
    private static final String TAG = "QuickLoginHelper";

    private final Activity activity;
    private final QuickLoginCallback callback;
    /** 用户已改用其他方式登录，一键登录页的结果不再采用 */
    private boolean otherLoginSelected;

    public QuickLoginHelper(Activity activity, QuickLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * @param preLogin true：只静默检查（预取号）；false：打开一键登录页
     */
    public void startAuth(boolean preLogin) {
        if (preLogin) {
            JVerificationInterface.preLogin(activity, (code, content) ->
                    Logger.info(TAG, "preLogin " + code + ": " + content));
            return;
        }
        JVerificationInterface.loginAuth(activity, buildPageButtons(), this::onAuthResult);
    }

    public void setOtherLoginSelected(boolean otherLoginSelected) {
        this.otherLoginSelected = otherLoginSelected;
    }

    private void onAuthResult(int code, String content) {
        Logger.info(TAG, "loginAuth " + code);
        // Every result, success included, is skipped once another method was chosen, so a late
        // token can't start a second login.
        if (otherLoginSelected) {
            return;
        }
        if (code == JVerificationInterface.CODE_LOGIN_SUCCESS) {
            callback.onLoginToken(content);
            return;
        }
        // Any code other than success hides the loading state; only the failed code also switches
        // to phone login.
        callback.onDismissLoading();
        if (code == JVerificationInterface.CODE_LOGIN_FAILED) {
            callback.onPhoneLoginClick();
        }
    }

    private JVerifyUIConfig buildPageButtons() {
        // The other-phone button always comes first. QQ and WeChat are added only when
        // LoginTypeUtils doesn't report them unavailable. Weibo and privacy always come last, in
        // that order.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .addCustomButton(activity.getString(R.string.jverify_btn_other_phone), true,
                        (context, view) -> callback.onOtherPhoneLoginClick());
        if (!LoginTypeUtils.isQqUnavailable()) {
            builder.addCustomButton(activity.getString(R.string.jverify_btn_qq), true,
                    (context, view) -> callback.onQqLoginClick());
        }
        if (!LoginTypeUtils.isWechatUnavailable()) {
            builder.addCustomButton(activity.getString(R.string.jverify_btn_wechat), true,
                    (context, view) -> callback.onWechatLoginClick());
        }
        return builder
                .addCustomButton(activity.getString(R.string.jverify_btn_weibo), true,
                        (context, view) -> callback.onWeiboLoginClick())
                .addCustomButton(activity.getString(R.string.jverify_btn_privacy), false,
                        (context, view) -> callback.onPrivacyClick())
                .build();
    }
}
