package com.lormedex.calridex.common.share

/**
 * 分享结果，platformId 见 toPlatformId：1 微信，2 朋友圈，3 微博，4 QQ，5 QQ空间
 */
interface ShareListener {
    fun onNotInstalled(platformId: Int)

    fun onSuccess(platformId: Int)

    fun onFailed(platformId: Int)

    fun onCancel(platformId: Int)
}
