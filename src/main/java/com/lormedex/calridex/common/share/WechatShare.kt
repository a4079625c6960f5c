/*
 * Shares the ShareEntity to WeChat through the inherited shareTo with SHARE_MEDIA.WEIXIN; the
 * install check goes through OAuthUtils.isWeChatInstalled, which asks UMShareAPI.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.user.oauth.OAuthUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WechatShare(
        private val activity: Activity,
        private val shareApi: UMShareAPI,
        shareData: ShareEntity
) : BaseShare(shareData) {

    override fun isInstalled(): Boolean = OAuthUtils.isWeChatInstalled(activity, shareApi)

    override fun share(listener: ShareListener?) = shareTo(activity, SHARE_MEDIA.WEIXIN, listener)
}
