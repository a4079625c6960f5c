package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.ViewModel
import com.gj.rong.RongManager
import com.gj.rong.bean.RongModel

/** The message tab's state shared in its activity: after the list changes, the unread badge follows. */
class MessageViewModel : ViewModel() {

    fun notifyAllRead() = RongManager.getInstance().refreshUnreadCount()

    fun notifyAllDeleted() = RongManager.getInstance().refreshUnreadCount()

    fun notifyConversationDeleted(model: RongModel) = RongManager.getInstance().refreshUnreadCount()
}
