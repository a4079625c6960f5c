/*
 * Install checks for Weibo and WeChat, each a direct call to UMShareAPI.isInstalled with the SINA
 * or WEIXIN value.
 */
package com.lormedex.user.oauth;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方 app 是否已安装（经友盟查询）
 */
public final class OAuthUtils {

    private OAuthUtils() {
    }

    public static boolean isSinaInstalled(Activity activity, UMShareAPI shareApi) {
        return shareApi.isInstalled(SHARE_MEDIA.SINA);
    }

    public static boolean isWeChatInstalled(Activity activity, UMShareAPI shareApi) {
        return shareApi.isInstalled(SHARE_MEDIA.WEIXIN);
    }
}
