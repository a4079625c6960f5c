package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.user.oauth.OAuthUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WechatCircleShare(
        private val activity: Activity,
        private val shareApi: UMShareAPI,
        shareData: ShareEntity
) : BaseShare(shareData) {

    override fun isInstalled(): Boolean = OAuthUtils.isWeChatInstalled(activity, shareApi)

    override fun share(listener: ShareListener?) {
        val action = ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(ShareCallback(listener))
        val image = image
        if (image == null) action.withMedia(web) else action.withMedia(image)
        action.share()
    }
}
