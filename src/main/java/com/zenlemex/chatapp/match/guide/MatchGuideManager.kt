/*
 * Decides whether to post ShowMatchGuideDialogEvent, keeping a shown flag in the match_guide
 * preferences; the shared INSTANCE holds no state of its own.
 */
package com.zenlemex.chatapp.match.guide

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.common.AppConfig
import com.zenlemex.chatapp.model.ShowMatchGuideDialogEvent
import org.greenrobot.eventbus.EventBus

/** 视频交友引导：每次安装只在首页显示一次，审核模式不显示 */
class MatchGuideManager private constructor() {

    companion object {
        private val INSTANCE = MatchGuideManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    fun check(activity: Activity) {
        val prefs = activity.getSharedPreferences("match_guide", Context.MODE_PRIVATE)
        // The activity must be a LifecycleOwner or the cast throws; a check made while it is not
        // resumed does nothing and leaves the flag unset for a later call.
        val resumed = (activity as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        if (!resumed || AppConfig.getInstance().isCheckMode || prefs.getBoolean("shown", false)) return
        // The flag is saved before posting, so the guide is not offered again even if nothing
        // shows the dialog.
        prefs.edit().putBoolean("shown", true).apply()
        EventBus.getDefault().post(ShowMatchGuideDialogEvent())
    }
}
