/*
 * Binds VideoDateBean cards. The avatar is loaded through ImageLoader together with a default head
 * drawable, the name line formats nickname and age through a string resource, and a tap passes the
 * whole bean to VideoDateDetailActivity.launch.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import me.drakeet.multitype.ItemViewBinder

/** 视频交友卡片：头像、昵称和年龄，点开看视频 */
class VideoDateBinder : ItemViewBinder<VideoDateBean, VideoDateBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivVideoDateCover)
        val name: TextView = view.findViewById(R.id.tvVideoDateName)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_video_date, parent, false))

    override fun onBindViewHolder(holder: Holder, item: VideoDateBean) {
        val context = holder.itemView.context
        ImageLoader.getInstance().load(context, holder.cover, item.headPic, 0, R.drawable.bg_head_default)
        holder.name.text = context.getString(R.string.video_date_card_name, item.nickname, item.age)
        // The listener captures this item and the holder's context, and it is replaced on each
        // bind, so a recycled card opens its current bean.
        holder.itemView.setOnClickListener { VideoDateDetailActivity.launch(context, item) }
    }
}
