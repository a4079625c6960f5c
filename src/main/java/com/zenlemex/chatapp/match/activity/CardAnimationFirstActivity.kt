/*
 * Shows a one-page guide that closes when its button is tapped. On a real close it posts
 * OnSerialDialogDismissEvent, so whatever waits on that event can go on.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import org.greenrobot.eventbus.EventBus

/** 首次的视频交友引导；关闭后首页的弹窗队列继续 */
class CardAnimationFirstActivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CardAnimationFirstActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_card_animation_first

    override fun initListener() {
        findViewById<android.view.View>(R.id.tvMatchGuideKnow).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // isFinishing is false when the activity is destroyed only to be recreated, so a
        // recreation does not post the event.
        if (isFinishing) EventBus.getDefault().post(OnSerialDialogDismissEvent())
        super.onDestroy()
    }
}
