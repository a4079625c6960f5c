/*
 * Base for per-platform share targets: the constructor fills missing fields of the entity in
 * place, and subclasses supply isInstalled and share. shareTo is the common send path, which hands
 * the Umeng ShareAction either the cached image or a freshly built web card.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.ToastUtil

abstract class BaseShare(shareData: ShareEntity) : IShare {

    protected var shareData: ShareEntity = shareData

    init {
        this.shareData = withDefaults(shareData)
    }

    /**
     * The thumb comes from createImage, which falls back to the app logo when imageUrl is empty.
     */
    protected val web: UMWeb get() = run { // 每次按当前的 link 生成，setClickSource 后分享新链接
        UMWeb(this.shareData.link).also { web ->
            web.setTitle(this.shareData.title)
            web.setThumb(createImage(ToastUtil.getContext(), this.shareData))
            web.setDescription(this.shareData.content)
        }
    }

    /** 有图分享图片，否则分享链接 */
    protected fun shareTo(activity: Activity, platform: SHARE_MEDIA, listener: ShareListener?) {
        val action = ShareAction(activity)
                .setPlatform(platform)
                .setCallback(ShareCallback(listener))
        val image = image
        if (image == null) action.withMedia(web) else action.withMedia(image)
        action.share()
    }

    /**
     * Cached after the first read, so it is null whenever shareData.image was null at that moment,
     * and later changes to image are not seen.
     */
    protected val image: UMImage? by lazy {
        (this.shareData.image ?: return@lazy null)
                .let { UMImage(ToastUtil.getContext(), this.shareData.image) }
                // 稍微压缩下
                .apply { compressStyle = UMImage.CompressStyle.QUALITY }
    }
}
