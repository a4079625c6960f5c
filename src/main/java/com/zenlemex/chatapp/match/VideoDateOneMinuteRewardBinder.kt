/*
 * Shows a fixed text banner for any RewardItem in a MultiType list; RewardItem is an empty marker
 * type that only selects this binder.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import me.drakeet.multitype.ItemViewBinder

/** 视频交友首分钟奖励的横幅 */
class VideoDateOneMinuteRewardBinder : ItemViewBinder<VideoDateOneMinuteRewardBinder.RewardItem, VideoDateOneMinuteRewardBinder.Holder>() {

    class RewardItem

    class Holder(view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        /**
         * The banner TextView is created in code and its text is set once here, so binding has
         * nothing to update.
         */
        val banner = TextView(parent.context)
        banner.setText(R.string.video_date_reward_banner)
        return Holder(banner)
    }

    override fun onBindViewHolder(holder: Holder, item: RewardItem) {
    }
}
