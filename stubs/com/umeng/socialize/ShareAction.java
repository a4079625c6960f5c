// Stand-in for Umeng share (social sign-in and sharing), which cannot be had here.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share to a platform. A plain stand-in: nothing leaves the device; the listener hears onStart,
 * then onResult (shared), or onError when the platform's app is not installed (UMShareAPI's settings).
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        boolean installed = UMShareAPI.get(null).isInstalled(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onStart(platform);
            if (installed) listener.onResult(platform);
            else listener.onError(platform, new IllegalStateException(platform + " is not installed"));
        });
    }
}
