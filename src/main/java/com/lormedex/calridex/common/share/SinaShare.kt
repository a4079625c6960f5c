/*
 * Sends a share to Sina Weibo. When the entity has an image, only that image is sent. Otherwise a
 * web card is built whose description also carries the link. Installation is checked through
 * OAuthUtils with the activity and the Umeng API.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.user.oauth.OAuthUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class SinaShare : BaseShare {

    private val activity: Activity

    private val shareApi: UMShareAPI

    internal constructor(activity: Activity, shareApi: UMShareAPI, shareData: ShareEntity) : super(shareData) {
        this.activity = activity
        this.shareApi = shareApi
    }

    override fun isInstalled(): Boolean {
        return OAuthUtils.isSinaInstalled(activity, shareApi)
    }

    override fun share(listener: ShareListener?) {
        if (image == null) {
            val web = this.web
                    .also {
                        it.setThumb(createImage(activity, shareData))
                        it.setDescription(shareData.content + shareData.link)
                    }

            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(ShareCallback(listener))
                    .withMedia(web)
                    .share()
        } else {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(ShareCallback(listener))
                    .withMedia(image)
                    .share()
        }
    }
}
