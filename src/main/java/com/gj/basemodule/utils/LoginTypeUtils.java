/*
 * Reports a third-party login as unavailable when UMShareAPI says the WeChat or QQ app is not
 * installed, using BaseApp's context.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.BaseApp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录方式是否可用：对应的应用没有安装时不可用
 */
public final class LoginTypeUtils {
    private LoginTypeUtils() {
    }

    public static boolean isWechatUnavailable() {
        return !UMShareAPI.get(BaseApp.sContext).isInstalled(SHARE_MEDIA.WEIXIN);
    }

    public static boolean isQqUnavailable() {
        return !UMShareAPI.get(BaseApp.sContext).isInstalled(SHARE_MEDIA.QQ);
    }
}
