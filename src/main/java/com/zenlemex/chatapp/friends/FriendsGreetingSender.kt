/*
 * Runs one greeting round. The server call returns the greeting text and the users actually
 * greeted, and each of those users then gets that text as a private RongIMClient text message. A
 * GreetEvent carrying the caller's tag is posted in both the success and the error case.
 */
package com.zenlemex.chatapp.friends

import com.calridex.audiochat.onevone.observer.BaseObserver
import com.zenlemex.chatapp.chat.GreetBus
import com.zenlemex.chatapp.chat.GreetEvent
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import tv.zenlemex.core.network.exception.NetworkException

/**
 * 打招呼：后台记下招呼，招呼语作为私聊消息发给每位用户，结果（带发起页面的 tag）发到 GreetBus
 */
object FriendsGreetingSender {

    fun send(uids: Array<String>, tag: Int) {
        FriendsRepository.getInstance().sayHello(uids).subscribe(object : BaseObserver<FriendsRepository.Greeting>() {
            override fun onNext(greeting: FriendsRepository.Greeting) {
                for (uid in greeting.uids) {
                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, uid,
                            TextMessage.obtain(greeting.content), null, null, null)
                }
                GreetBus.getInstance().post(GreetEvent(tag, greeting.uids, null))
            }

            override fun onError(e: Throwable) {
                // On failure the event has an empty uid list and the NetworkException message, or
                // e.toString() for other errors and for a NetworkException with a null message.
                GreetBus.getInstance().post(GreetEvent(tag, emptyList(), (e as? NetworkException)?.message ?: e.toString()))
            }
        })
    }
}
