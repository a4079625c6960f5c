// Stand-in for Umeng share (social sign-in and sharing), which cannot be had here.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The answer to ShareAction.share. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable error);

    void onCancel(SHARE_MEDIA platform);
}
