/*
 * Helpers used by the share classes: filling default text and link into a ShareEntity, choosing a
 * thumbnail image, and mapping Umeng platforms to numeric ids.
 */
package com.lormedex.calridex.common.share

import android.content.Context
import android.text.TextUtils
import com.lormedex.calridex.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.ToastUtil

private const val HELP_URL = "http://www.liveapp.example/help/app"

fun withDefaults(entity: ShareEntity): ShareEntity {
    return fillDefaults(entity)
}

/**
 * Mutates the given entity and returns that same instance, so callers keep sharing one object; a
 * null imageUrl becomes an empty string.
 */
private fun fillDefaults(entity: ShareEntity): ShareEntity = entity.apply {
    if (TextUtils.isEmpty(entity.title)) {
        title = ToastUtil.getString(R.string.app_name)
    }
    if (TextUtils.isEmpty(entity.content)) {
        content = "土豪都在围观的美女直播，你还不来！"
    }
    if (TextUtils.isEmpty(entity.link)) {
        link = HELP_URL
    }
    if (TextUtils.isEmpty(entity.imageUrl)) {
        imageUrl = ""
    }
}

fun createImage(context: Context, shareData: ShareEntity): UMImage {
    // An empty imageUrl falls back to the bundled icon_logo drawable.
    return if (TextUtils.isEmpty(shareData.imageUrl)) UMImage(context, R.drawable.icon_logo) else UMImage(context, shareData.imageUrl)
}

/**
 * Platforms other than these five throw IllegalArgumentException.
 */
fun toPlatformId(umPlatform: SHARE_MEDIA) = when (umPlatform) {
    SHARE_MEDIA.WEIXIN -> 1
    SHARE_MEDIA.WEIXIN_CIRCLE -> 2
    SHARE_MEDIA.SINA -> 3
    SHARE_MEDIA.QQ -> 4
    SHARE_MEDIA.QZONE -> 5
    else -> throw IllegalArgumentException()
}
