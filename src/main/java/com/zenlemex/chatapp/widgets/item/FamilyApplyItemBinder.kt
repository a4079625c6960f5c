/*
 * MultiType binder for one join application row: it fills the nickname and reason and turns the
 * accept button into a status display driven by status.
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
 * 入族申请的一行：昵称、理由，待处理时可同意，否则显示已同意/已失效
 */
class FamilyApplyItemBinder(private val onAccept: (FamilyMemberModel) -> Unit)
    : ItemViewBinder<FamilyMemberModel, FamilyApplyItemBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nickname: TextView = view.findViewById(R.id.family_apply_nickname)
        val reason: TextView = view.findViewById(R.id.family_apply_reason)
        val accept: TextView = view.findViewById(R.id.family_apply_accept)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_family_apply, parent, false))

    override fun onBindViewHolder(holder: Holder, item: FamilyMemberModel) {
        holder.nickname.text = item.nickname
        holder.reason.text = item.reason
        // Only status 0 keeps the button enabled; 1 shows the accepted text, and any other value,
        // such as 2, falls to the invalid text.
        holder.accept.isEnabled = item.status == 0
        holder.accept.setText(when (item.status) {
            0 -> R.string.family_apply_accept
            1 -> R.string.family_apply_accepted
            else -> R.string.family_apply_invalid
        })
        // The listener is reset on every bind, so a recycled holder always calls back with the
        // item it now shows; a disabled view delivers no click.
        holder.accept.setOnClickListener { onAccept(item) }
    }
}
