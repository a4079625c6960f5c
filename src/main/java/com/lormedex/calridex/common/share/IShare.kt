/*
 * One share target: an install check, and a share that reports to a listener that may be null.
 */
package com.lormedex.calridex.common.share

/**
 * 分享到一个平台
 */
interface IShare {
    fun isInstalled(): Boolean

    fun share(listener: ShareListener?)
}
