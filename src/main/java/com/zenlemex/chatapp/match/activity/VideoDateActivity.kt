/*
 * Hosts VideoDateFragment on its own screen, which start opens.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.match.fragment.VideoDateFragment

/** 没有相亲 tab 时单独打开的视频交友列表 */
class VideoDateActivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoDateActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_video_date

    override fun initView() {
        // After recreation the fragment manager restores the fragment already in flVideoDate, so
        // adding only when none is found avoids a second copy; commitNow puts it in place before
        // initView returns.
        if (supportFragmentManager.findFragmentById(R.id.flVideoDate) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flVideoDate, VideoDateFragment()).commitNow()
        }
    }
}
