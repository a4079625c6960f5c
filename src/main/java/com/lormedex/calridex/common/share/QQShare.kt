/*
 * Shares the ShareEntity to QQ: isInstalled asks UMShareAPI about QQ, and share hands the
 * activity, SHARE_MEDIA.QQ and listener to the inherited shareTo.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class QQShare(
        private val activity: Activity,
        private val shareApi: UMShareAPI,
        shareData: ShareEntity
) : BaseShare(shareData) {

    override fun isInstalled(): Boolean = shareApi.isInstalled(SHARE_MEDIA.QQ)

    override fun share(listener: ShareListener?) = shareTo(activity, SHARE_MEDIA.QQ, listener)
}
