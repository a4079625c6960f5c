/*
 * Adapts UMShareListener to ShareListener: result, error and cancel map the platform to an id with
 * toPlatformId and call the matching method; start is ignored, the error's Throwable is dropped,
 * and a null listener drops everything.
 */
package com.lormedex.calridex.common.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 把友盟的分享结果转给 ShareListener
 */
class ShareCallback(private val listener: ShareListener?) : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA) {
    }

    override fun onResult(platform: SHARE_MEDIA) {
        listener?.onSuccess(toPlatformId(platform))
    }

    override fun onError(platform: SHARE_MEDIA, error: Throwable?) {
        listener?.onFailed(toPlatformId(platform))
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        listener?.onCancel(toPlatformId(platform))
    }
}
