package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.room.model.square.FamilySquareBean
import me.drakeet.multitype.ItemViewBinder

/** The family-square row. */
class FamilySquareConversationItemBinder(private val onClick: (FamilySquareBean) -> Unit)
    : ItemViewBinder<FamilySquareBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_conversation_square, parent, false)
        view.findViewById<TextView>(R.id.tv_conversation_square_name).setText(R.string.conversation_family_square)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: FamilySquareBean) {
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
