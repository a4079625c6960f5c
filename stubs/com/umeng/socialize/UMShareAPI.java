// Stand-in for Umeng share (social sign-in and sharing through QQ, WeChat and Weibo), which cannot be had here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Settings (system properties): the user's identity on each platform, {@code oauth.qq.openid},
 * {@code oauth.wechat.openid}, {@code oauth.weibo.openid} (defaults qq-openid-1, wechat-openid-1,
 * weibo-openid-1), and whether each app is installed, {@code oauth.qq.installed},
 * {@code oauth.wechat.installed}, {@code oauth.weibo.installed} (default true).
 * Only a test's own {@link #cancelNextAuth()} makes a sign-in answer "cancelled".
 */
public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static volatile boolean cancelNext;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The next sign-in is answered "cancelled", as when the user backs out of the platform's app. */
    public static void cancelNextAuth() {
        cancelNext = true;
    }

    public boolean isInstalled(SHARE_MEDIA platform) {
        return Boolean.parseBoolean(System.getProperty("oauth." + key(platform) + ".installed", "true"));
    }

    /** Signs the user in on the platform; the answer comes later on the main thread. */
    public void authorize(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        boolean cancelled = cancelNext;
        cancelNext = false;
        String key = key(platform);
        String openId = System.getProperty("oauth." + key + ".openid", key + "-openid-1");
        boolean installed = isInstalled(platform);
        main.post(() -> {
            if (!installed) {
                listener.onError(platform, new IllegalStateException(key + " is not installed"));
            } else if (cancelled) {
                listener.onCancel(platform);
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("openid", openId);
                data.put("access_token", UUID.randomUUID().toString());
                listener.onComplete(platform, data);
            }
        });
    }

    /** No platform app hands a result back here: the answers come through the listener. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the answers not yet given. */
    public void release() {
        main.removeCallbacksAndMessages(null);
    }

    private static String key(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "qq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "wechat";
            default:
                return "weibo";
        }
    }
}
