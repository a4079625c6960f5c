/*
 * Shares one entity to QQ, QZone, WeChat, WeChat Moments or Sina. Each public method first checks
 * that the app is installed. If it is not, the method reports a platform id through onNotInstalled
 * and returns false; otherwise it delegates to a lazily built share object and returns true.
 * withDefaults fills the entity and returns that same instance, so the manager and every share
 * object hold one ShareEntity, and a link changed by setClickSource is what later shares send. The
 * host activity forwards onActivityResult and calls release when done.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import android.content.Intent
import com.lormedex.calridex.live.model.LiveMiniAppBean
import com.umeng.socialize.UMShareAPI

class ShareManager(activity: Activity, shareData: ShareEntity, shareMiniApp: LiveMiniAppBean?) {

    private val activity: Activity
    private val shareApi: UMShareAPI
    private var shareData: ShareEntity
    private var shareMiniApp: LiveMiniAppBean?

    private val qq: QQShare by lazy { QQShare(activity, shareApi, shareData) }

    private val qzone: QZoneShare by lazy { QZoneShare(activity, shareApi, shareData) }

    private val weChat: WechatShare by lazy { WechatShare(activity, shareApi, shareData) }

    private val weChatCycle: WechatCircleShare by lazy { WechatCircleShare(activity, shareApi, shareData) }

    private val sina: SinaShare by lazy { SinaShare(activity, shareApi, shareData) }

    /**
     * The !! holds because shareToWeChat only reads this after seeing a non-null shareMiniApp.
     */
    private val miniApp: WeChatMinAppShare by lazy { WeChatMinAppShare(activity, shareApi, shareData, shareMiniApp!!) }

    init {
        this.activity = activity
        shareApi = UMShareAPI.get(activity)
        this.shareData = withDefaults(shareData)
        this.shareMiniApp = shareMiniApp
    }

    fun setClickSource(event: String) {
        // 链接没有参数时以 ? 开始参数
        val separator = if (shareData.link.contains("?") && !shareData.link.contains("?clickSource")) "&" else "?"
        if (shareData.link.contains(separator + "clickSource")) {
            val index = shareData.link.indexOf(separator + "clickSource")
            val url = shareData.link.substring(0, index)
            shareData.link = url
        }
        shareData.link = shareData.link + separator + "clickSource=" + event
    }

    fun shareToQQ(listener: ShareListener?): Boolean {
        if (!qq.isInstalled()) {
            // Codes passed to onNotInstalled match toPlatformId: 1 WeChat, 2 Moments, 3 Sina, 4
            // QQ, 5 QZone.
            listener?.onNotInstalled(4)
            return false
        }
        qq.share(listener)
        return true
    }

    fun shareToQZone(listener: ShareListener?): Boolean {
        if (!qzone.isInstalled()) {
            listener?.onNotInstalled(5)
            return false
        }
        qzone.share(listener)
        return true
    }

    fun shareToWeChat(listener: ShareListener?): Boolean {
        if (!weChat.isInstalled()) {
            listener?.onNotInstalled(1)
            return false
        }
        //是否是小程序
        val miniAppBean = shareMiniApp

        // A mini-program card is sent only when the bean exists and use is true; otherwise the
        // plain WeChat share follows.
        if (miniAppBean != null) {
            if (miniAppBean.use) {
                //启用小程序
                miniApp.share(listener)
                return true
            }
        }
        weChat.share(listener)
        return true
    }

    fun shareToWeChatCircle(listener: ShareListener?): Boolean {
        if (!weChatCycle.isInstalled()) {
            listener?.onNotInstalled(2)
            return false
        }
        weChatCycle.share(listener)
        return true
    }

    fun shareToSina(listener: ShareListener?): Boolean {
        if (!sina.isInstalled()) {
            listener?.onNotInstalled(3)
            return false
        }
        sina.share(listener)
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareApi.onActivityResult(requestCode, resultCode, data)
    }

    fun release() {
        shareApi.release()
    }
}
