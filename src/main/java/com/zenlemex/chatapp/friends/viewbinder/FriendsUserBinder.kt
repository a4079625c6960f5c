/*
 * Binds FriendsUserBean rows for a MultiType list. The greet action goes to the onGreet lambda
 * supplied by the owner, while a row tap opens OtherInfoActivity for the user's uid directly.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import me.drakeet.multitype.ItemViewBinder

/** 交友列表的一行：昵称、年龄和城市、打招呼按钮（已打过的不能再点）；点这一行打开资料页 */
class FriendsUserBinder(private val onGreet: (FriendsUserBean) -> Unit) :
        ItemViewBinder<FriendsUserBean, FriendsUserBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.friends_item_name)
        val info: TextView = view.findViewById(R.id.friends_item_info)
        val hello: TextView = view.findViewById(R.id.friends_item_hello)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_friends_user, parent, false))

    override fun onBindViewHolder(holder: Holder, item: FriendsUserBean) {
        holder.name.text = item.nickname
        holder.info.text = holder.itemView.context.getString(R.string.friends_item_info, item.age, item.city)
        // isGreeted is read on each bind, so a greeted user appears only after the owner updates
        // the bean and rebinds the row.
        holder.hello.isEnabled = !item.isGreeted
        holder.hello.setText(if (item.isGreeted) R.string.friends_greeted else R.string.friends_say_hello)
        // Listeners are replaced on every bind, so a recycled holder calls back with its current
        // item.
        holder.hello.setOnClickListener { onGreet(item) }
        holder.itemView.setOnClickListener { OtherInfoActivity.start(it.context, item.uid) }
    }
}
