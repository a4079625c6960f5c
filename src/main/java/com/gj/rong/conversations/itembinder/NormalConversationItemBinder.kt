package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.message.CustomerMessage
import com.gj.rong.utils.TimeUtils
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import me.drakeet.multitype.ItemViewBinder

/** A private conversation's row: name, latest message or draft, time and unread count; tap opens, long press shows the menu. */
open class NormalConversationItemBinder(private val onClick: (RongModel) -> Unit, private val onMenu: (RongModel) -> Unit)
    : ItemViewBinder<RongModel, NormalConversationItemBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_conversation_name)
        val content: TextView = view.findViewById(R.id.tv_conversation_content)
        val time: TextView = view.findViewById(R.id.tv_conversation_time)
        val unread: TextView = view.findViewById(R.id.tv_conversation_unread)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            Holder(inflater.inflate(R.layout.item_conversation, parent, false))

    protected open fun nameOf(item: RongModel, holder: Holder): String =
            item.userInfo?.nickname ?: item.conversation.targetId

    override fun onBindViewHolder(holder: Holder, item: RongModel) {
        val conversation = item.conversation
        val context = holder.itemView.context
        holder.name.text = nameOf(item, holder)
        holder.content.text = if (!conversation.draft.isNullOrEmpty()) {
            context.getString(R.string.conversation_draft, conversation.draft)
        } else when (val latest = conversation.latestMessage) {
            is TextMessage -> latest.content
            is ImageMessage -> context.getString(R.string.conversation_image)
            is CustomerMessage -> latest.content ?: ""
            else -> ""
        }
        holder.time.text = if (conversation.sentTime > 0) TimeUtils.formatTime(conversation.sentTime, context) else ""
        val unread = conversation.unreadMessageCount
        holder.unread.visibility = if (unread > 0) View.VISIBLE else View.GONE
        holder.unread.text = if (unread > 99) "99+" else unread.toString()
        holder.itemView.isSelected = conversation.isTop
        holder.itemView.setOnClickListener { onClick(item) }
        holder.itemView.setOnLongClickListener {
            onMenu(item)
            true
        }
    }
}
