package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.room.model.square.SquareRoomBean
import me.drakeet.multitype.ItemViewBinder

/** The chat-square row. */
class ChatSquareConversationItemBinder(private val onClick: (SquareRoomBean) -> Unit)
    : ItemViewBinder<SquareRoomBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_conversation_square, parent, false)
        view.findViewById<TextView>(R.id.tv_conversation_square_name).setText(R.string.conversation_chat_square)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: SquareRoomBean) {
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
