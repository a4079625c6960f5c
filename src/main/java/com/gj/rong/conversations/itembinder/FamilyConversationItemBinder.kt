package com.gj.rong.conversations.itembinder

import com.gj.rong.R
import com.gj.rong.bean.RongModel

/** A family group's row: like a private row, named after the family. */
class FamilyConversationItemBinder(onClick: (RongModel) -> Unit, onMenu: (RongModel) -> Unit)
    : NormalConversationItemBinder(onClick, onMenu) {

    override fun nameOf(item: RongModel, holder: Holder): String =
            item.userInfo?.nickname ?: holder.itemView.context.getString(R.string.conversation_family)
}
