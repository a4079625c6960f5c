/*
 * Wraps UMShareAPI authorization for three platforms in RxJava Observables. Each subscription
 * starts a login; the UMAuthListener turns the returned map into OAuthCredentials, or an error or
 * cancel into OAuthException. The hosting activity must forward onActivityResult so UMShareAPI
 * receives the platform's reply, and after release no result reaches a subscriber.
 */
package com.lormedex.user.oauth;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 第三方登录授权：经友盟向 QQ、微信、微博取得用户的 openId 与 accessToken。
 * 每次授权给出一个 OAuthCredentials；用户取消或授权失败时给出 OAuthException
 */
public class OAuthManager {
    private final Activity activity;
    private final UMShareAPI shareApi;
    /**
     * Never reset, so a released manager stays silent for all later authorizations too.
     */
    private boolean released;

    public OAuthManager(Activity activity) {
        this.activity = activity;
        this.shareApi = UMShareAPI.get(activity);
    }

    public Observable<OAuthCredentials> authorizeQq() {
        return authorize(SHARE_MEDIA.QQ, "qq");
    }

    public Observable<OAuthCredentials> authorizeWechat() {
        return authorize(SHARE_MEDIA.WEIXIN, "wechat");
    }

    public Observable<OAuthCredentials> authorizeWeibo() {
        return authorize(SHARE_MEDIA.SINA, "weibo");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /** 页面销毁后不再转交授权结果 */
    public void release() {
        released = true;
    }

    private Observable<OAuthCredentials> authorize(SHARE_MEDIA media, String platform) {
        // Observable.create defers the request until subscription, and each new subscription
        // starts a new authorization.
        return Observable.create(emitter -> shareApi.authorize(activity, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA p, Map<String, String> data) {
                // After release a success is dropped without completing, so the subscriber sees no
                // event at all.
                if (released) {
                    return;
                }
                OAuthCredentials credentials = new OAuthCredentials();
                credentials.platform = platform;
                // Keys openid and access_token are read from the map; a missing key leaves null in
                // the credentials.
                credentials.openId = data.get("openid");
                credentials.accessToken = data.get("access_token");
                emitter.onNext(credentials);
                emitter.onComplete();
            }

            @Override
            public void onError(SHARE_MEDIA p, Throwable error) {
                fail(emitter, new OAuthException(platform, false, error.getMessage()));
            }

            @Override
            public void onCancel(SHARE_MEDIA p) {
                fail(emitter, new OAuthException(platform, true, platform + " sign-in cancelled"));
            }
        }));
    }

    private void fail(ObservableEmitter<OAuthCredentials> emitter, OAuthException error) {
        if (!released) {
            // tryOnError does nothing and returns false once the subscriber has disposed, instead
            // of passing the error to the global RxJava handler.
            emitter.tryOnError(error);
        }
    }

    /** 授权没有结果：用户取消（cancelled）或授权失败 */
    public static class OAuthException extends Exception {
        public final String platform;
        public final boolean cancelled;

        public OAuthException(String platform, boolean cancelled, String message) {
            super(message);
            this.platform = platform;
            this.cancelled = cancelled;
        }
    }
}
