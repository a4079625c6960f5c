/*
 * Warms RongCache with the profiles of private-chat partners once the IM connection is up. start
 * registers the singleton with EventBus. Because the subscription is sticky, a connection event
 * posted before start is still delivered. On connection, the first page of private conversations
 * is scanned, the partner ids with no cached user are sent in one request, and each user returned
 * is stored in the cache.
 */
package com.gj.rong.preload

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.cache.RongCache
import com.gj.rong.events.RongConnectedEvent
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest

/** 连上 IM 后，先把最近会话对方的资料取到 RongCache，打开会话列表时不用再等 */
class RongPreloader private constructor() {

    companion object {
        private val INSTANCE = RongPreloader()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    private class UidsRequest(@SerializedName("uids") val uids: String) : BaseRequest()

    /**
     * EventBus throws if the same subscriber registers twice, so repeated calls to start must
     * check first.
     */
    fun start() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true)
    fun onConnected(event: RongConnectedEvent) {
        // Asks for up to 20 private conversations, starting from timestamp 0. A failed query is
        // ignored.
        RongIMClient.getInstance().getConversationListByPage(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>?) {
                // Keeps only private conversations whose partner is not cached yet. A null list
                // counts as empty, so nothing is requested.
                val missing = list.orEmpty().filter {
                    it.conversationType == Conversation.ConversationType.PRIVATE && RongCache.getUser(it.targetId) == null
                }.map { it.targetId }
                if (missing.isEmpty()) return
                // Joins ids with commas, e.g. ["a","b"] becomes "a,b". Request errors are
                // swallowed, and the cache simply stays unfilled.
                HttpClient.post<List<IMUserInfo>>("im/userInfos", UidsRequest(missing.joinToString(",")),
                    object : TypeToken<List<IMUserInfo>>() {}.type).subscribe({ users -> users.forEach { RongCache.putUser(it) } }, {})
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
        }, 0, 20, Conversation.ConversationType.PRIVATE)
    }
}
