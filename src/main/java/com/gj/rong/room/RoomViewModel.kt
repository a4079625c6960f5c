/*
 * Holds one IM group conversation's text messages for the room screen. enter loads the latest page
 * of history and registers for new-message events. send adds my message once the IM send succeeds.
 * Every change to the private list publishes a fresh copy through messages. Incoming pinned kinds
 * are passed to RxBus for the top float instead of being added to the list.
 */
package com.gj.rong.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.RxBus
import com.gj.rong.R
import com.gj.rong.RongManager
import com.gj.rong.event.NewMessageEvent
import com.gj.rong.room.message.RoomCustomerMessage
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtil

/**
 * The room: the IM group conversation's text messages, the members' as they arrive and mine as they are
 * sent; the pinned kinds go to the top float through RxBus.
 */
class RoomViewModel : ViewModel() {
    private var targetId = ""
    /**
     * Oldest first. Observers only ever get copies, never this mutable list.
     */
    private val shown = ArrayList<Message>()
    val messages: LiveData<List<Message>> = MutableLiveData()

    fun getTargetId(): String = targetId

    fun enter(roomId: String) {
        // Entering the same room again does nothing, which also keeps the EventBus registration
        // single.
        if (targetId == roomId) return
        targetId = roomId
        EventBus.getDefault().register(this)
        // An oldest id of -1 asks for the newest PAGE_SIZE messages.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, roomId, -1, PAGE_SIZE,
                object : RongIMClient.ResultCallback<List<Message>>() {
                    override fun onSuccess(history: List<Message>) {
                        // History comes newest first, so it is reversed and inserted at index 0.
                        // That puts it ahead of anything that arrived while loading. Non-text
                        // content is dropped.
                        shown.addAll(0, history.reversed().filter { it.content is TextMessage })
                        (messages as MutableLiveData).value = ArrayList(shown)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        ToastUtil.showToast(R.string.room_im_not_connected)
                    }
                })
    }

    fun send(text: String) {
        val content = TextMessage.obtain(text)
        // My user info rides on the message so other members can show my name. The message is
        // listed only in onSuccess, not on attach, so a failed send never appears.
        content.userInfo = RongManager.getInstance().currentUserInfo
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, targetId, content, null, null,
                object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {}

                    override fun onSuccess(message: Message) = add(message)

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        ToastUtil.showToast(R.string.room_im_not_connected)
                    }
                })
    }

    private fun add(message: Message) {
        shown.add(message)
        (messages as MutableLiveData).value = ArrayList(shown)
    }

    /**
     * Runs on the main thread because setting LiveData's value is allowed only there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: NewMessageEvent) {
        val message = event.message
        // Only group messages for this room pass. The is-check also matches the At and Low
        // subclasses of RoomCustomerMessage. Any other content type is ignored.
        if (message.conversationType != Conversation.ConversationType.GROUP || message.targetId != targetId) return
        when (message.content) {
            is RoomCustomerMessage -> RxBus.getInstance().send(message)
            is TextMessage -> add(message)
        }
    }

    override fun onCleared() {
        // Guarded because enter may never have registered this instance.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
