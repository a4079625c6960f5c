/*
 * Renders a Boolean list item as a Switch whose checked state follows only the bound item, passing
 * each tap on to onClick.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import me.drakeet.multitype.ItemViewBinder

/** 视频交友开关（女用户，条目是 Boolean，与注册的 java.lang.Boolean 一致）；点击交给 onClick，开关状态随后台结果更新 */
class VideoDateSettingBinder(private val onClick: () -> Unit) : ItemViewBinder<java.lang.Boolean, VideoDateSettingBinder.Holder>() {

    class Holder(val switch: Switch) : RecyclerView.ViewHolder(switch)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val switch = Switch(parent.context)
        switch.setText(R.string.video_date_switch)
        switch.setOnClickListener {
            // CompoundButton has already toggled itself when this listener runs, so toggling again
            // restores the old state; a switch bound to false stays off after a tap until a true
            // item is bound.
            switch.isChecked = !switch.isChecked
            onClick()
        }
        return Holder(switch)
    }

    override fun onBindViewHolder(holder: Holder, item: java.lang.Boolean) {
        holder.switch.isChecked = item.booleanValue()
    }
}
