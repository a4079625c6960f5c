package com.lormedex.calridex.common.share

import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.ToastUtil

abstract class BaseShare(shareData: ShareEntity) : IShare {

    protected var shareData: ShareEntity = shareData

    init {
        this.shareData = withDefaults(shareData)
    }

    protected val web: UMWeb by lazy {
        UMWeb(this.shareData.link).also { web ->
            web.setTitle(this.shareData.title)
            web.setThumb(createImage(ToastUtil.getContext(), this.shareData))
            web.setDescription(this.shareData.content)
        }
    }

    protected val image: UMImage? by lazy {
        (this.shareData.image ?: return@lazy null)
                .let { UMImage(ToastUtil.getContext(), this.shareData.image) }
                // 稍微压缩下
                .apply { compressStyle = UMImage.CompressStyle.QUALITY }
    }
}
