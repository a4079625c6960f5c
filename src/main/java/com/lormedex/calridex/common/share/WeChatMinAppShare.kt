/*
 * Sends the entity to WeChat as a mini-program card. A UMMin is built from the current link,
 * title, content and thumbnail, plus the path and mpId from LiveMiniAppBean, and passed to a
 * ShareAction for WEIXIN. The card is rebuilt on each share, so a link changed by setClickSource
 * is included.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.calridex.live.model.LiveMiniAppBean
import com.lormedex.user.oauth.OAuthUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import tv.zenlemex.core.util.ToastUtil

class WeChatMinAppShare(
        private val activity: Activity,
        private val shareApi: UMShareAPI,
        shareData: ShareEntity,
        private val shareMiniApp: LiveMiniAppBean
) : BaseShare(shareData) {

    private val miniApp: UMMin get() = run {
        UMMin(shareData.link).also { webpageObject ->
            webpageObject.setThumb(createImage(ToastUtil.getContext(), shareData))
            webpageObject.setTitle(shareData.title)
            webpageObject.setDescription(shareData.content)
            //小程序path
            webpageObject.setPath(shareMiniApp.path)
            //小程序原始id
            webpageObject.setUserName(shareMiniApp.mpId)
        }
    }

    override fun isInstalled(): Boolean {
        // Availability is judged only by whether WeChat is installed; nothing here checks the
        // mini-program itself.
        return OAuthUtils.isWeChatInstalled(activity, shareApi)
    }

    override fun share(listener: ShareListener?) {
        ShareAction(activity)
                .withMedia(miniApp)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareCallback(listener))
                .share()
    }
}
