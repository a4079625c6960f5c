/*
 * MultiType binder for a family square row. It shows the name, a formatted member count with
 * contribution and an apply button, and a tap on the row opens details through onDetail.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.model.FamilyDetailModel
import me.drakeet.multitype.ItemViewBinder

/**
 * 家族广场的一行：名字、人数、贡献，申请按钮（满员时显示"已满"）；点击一行看详情
 */
class FamilySquareItemBinder(private val rankType: String?,
                             private val onApply: (FamilyDetailModel) -> Unit,
                             private val onDetail: (FamilyDetailModel) -> Unit)
    : ItemViewBinder<FamilyDetailModel, FamilySquareItemBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.family_item_name)
        val info: TextView = view.findViewById(R.id.family_item_info)
        val apply: TextView = view.findViewById(R.id.family_item_apply)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_family_square, parent, false))

    override fun onBindViewHolder(holder: Holder, item: FamilyDetailModel) {
        val context = holder.itemView.context
        holder.name.text = item.name
        // A null contribute shows as "0"; e.g. pNum 12 with a null contribute formats as 12 and 0.
        holder.info.text = context.getString(R.string.family_item_info, item.pNum, item.contribute ?: "0")
        // A family the user is already in hides the button. A full one keeps the button visible
        // but disabled, with the full text. So onApply fires only for a family the user isn't in
        // and that isn't full.
        holder.apply.visibility = if (item.inFamily) View.GONE else View.VISIBLE
        holder.apply.isEnabled = !item.isFull
        holder.apply.setText(if (item.isFull) R.string.family_item_full else R.string.family_item_apply)
        holder.apply.setOnClickListener { onApply(item) }
        holder.itemView.setOnClickListener { onDetail(item) }
    }
}
