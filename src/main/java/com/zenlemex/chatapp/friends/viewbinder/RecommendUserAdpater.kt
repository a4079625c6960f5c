/*
 * Toggle list over a fixed list. The selection is a set that starts with every user; a row tap
 * adds or removes that user and redraws the row, and users returns the selected users in the
 * original order.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.friends.model.RecommendUserBean

/** 心动推荐的用户，起初全选，点一行选中或取消；users 为选中的用户 */
class RecommendUserAdpater(private val recommended: List<RecommendUserBean>) :
        RecyclerView.Adapter<RecommendUserAdpater.Holder>() {
    /**
     * Membership uses RecommendUserBean equality, so beans that are equal count as one selection.
     */
    private val selected = LinkedHashSet(recommended)

    val users: List<RecommendUserBean>?
        get() = recommended.filter { it in selected }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.friends_recommend_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_friends_recommend, parent, false))

    override fun getItemCount(): Int = recommended.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = recommended[position]
        holder.name.text = user.nickname
        holder.itemView.isSelected = user in selected
        holder.itemView.setOnClickListener {
            // remove returns false when the user was not selected, so the same tap adds the user
            // instead.
            if (!selected.remove(user)) selected.add(user)
            notifyItemChanged(position)
        }
    }
}
