/*
 * MultiType binder for a family member row that shows the nickname and passes the row to onSelect
 * on tap, but only when the item's host flag is set.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.model.FamilyMemberModel
import me.drakeet.multitype.ItemViewBinder

/**
 * 家族成员的一行；族长点击一行可以选择踢出
 */
class FamilyMemberItemBinder(private val onSelect: (FamilyMemberModel) -> Unit)
    : ItemViewBinder<FamilyMemberModel, FamilyMemberItemBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nickname: TextView = view.findViewById(R.id.family_member_nickname)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_family_member, parent, false))

    override fun onBindViewHolder(holder: Holder, item: FamilyMemberModel) {
        holder.nickname.text = item.nickname
        // host is read at click time, not bind time, so setting it on the model later takes effect
        // without a rebind; when it is false the tap does nothing.
        holder.itemView.setOnClickListener { if (item.isHost) onSelect(item) }
    }
}
