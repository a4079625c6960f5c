package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.RongManager
import com.gj.rong.bean.RongModel
import com.gj.rong.cache.RongCache
import com.gj.rong.conversations.Changer
import com.gj.rong.event.NewMessageEvent
import com.gj.rong.events.ConversationRefreshEvent
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.room.model.square.FamilySquareBean
import com.gj.rong.room.model.square.SquareRoomBean
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest

/** The rows of the list and whether they come from a refresh (else from a load-more). */
class ConversationItems(val items: List<Any>, val isRefresh: Boolean)

/** One change of the list's rows. */
class AdapterChange(val changer: Changer, val position: Int)

/** Whether a family conversation's room can be entered; else the message says why. */
class RoomCheckResult(val isAvailable: Boolean, val conversation: Conversation, val roomData: SimpleRoomData?, val message: String)

/**
 * The conversation list: pages of the IM's private and family conversations, with their partners'
 * profiles from the backend, after the square rows the backend offers; marks read, top, do-not-disturb
 * and delete go to the IM, and a message arriving reloads the list.
 */
class ConversationListViewModel : ViewModel() {

    private class UidsRequest(@SerializedName("uids") val uids: String) : BaseRequest()

    private class TargetRequest(@SerializedName("targetId") val targetId: String) : BaseRequest()

    private class Entries(@SerializedName("chatSquare") val chatSquare: String?,
                          @SerializedName("familySquare") val familySquare: Boolean)

    private class GroupCheck(@SerializedName("isAvailable") val isAvailable: Boolean,
                             @SerializedName("roomId") val roomId: String?,
                             @SerializedName("message") val message: String?)

    private class FidRequest(@SerializedName("fid") val fid: String) : BaseRequest()

    private class FamilyDetail(@SerializedName("family") val family: Family) {
        class Family(@SerializedName("name") val name: String?)
    }

    private class NotifySwitch(@SerializedName("hideFamilyNotify") val hideFamilyNotify: Int)

    private val itemsSubject = PublishSubject.create<ConversationItems>()
    private val changeSubject = PublishSubject.create<AdapterChange>()
    private val disposables = CompositeDisposable()
    private val rows = ArrayList<Any>()
    private var anchor: RongModel? = null
    private var oldestTime = 0L
    private var loads = 0

    val items: Observable<ConversationItems> = itemsSubject
    val adapterDataChange: Observable<AdapterChange> = changeSubject
    val openConversation: LiveData<RongModel> = MutableLiveData()
    val roomCheckResult: LiveData<RoomCheckResult> = MutableLiveData()
    val scrollPosition: LiveData<Int> = MutableLiveData()

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        disposables.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: NewMessageEvent) = loadData(true)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConversationRefresh(event: ConversationRefreshEvent) = loadData(true)

    fun setAnchor(model: RongModel) {
        anchor = model
    }

    fun loadData(refresh: Boolean) {
        RongIMClient.getInstance().getConversationListByPage(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversations: List<Conversation>) {
                if (conversations.isNotEmpty()) oldestTime = conversations.last().sentTime
                val entries = if (refresh) HttpClient.post("im/entries", null, Entries::class.java)
                else Observable.just(Entries(null, false))
                // only the newest load is shown, so that no older page lands after it
                val load = ++loads
                disposables.add(entries.onErrorReturnItem(Entries(null, false))
                        .flatMap { e -> withProfiles(conversations).map { Pair(e, it) } }
                        .onErrorReturn { Pair(Entries(null, false), conversations.map { RongModel(it, RongCache.getUser(it.targetId)) }) }
                        .subscribe { (e, models) -> if (load == loads) show(e, models, refresh) })
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                itemsSubject.onNext(ConversationItems(rows, refresh))
            }
        }, if (refresh) 0 else oldestTime, PAGE_SIZE, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP)
    }

    /**
     * The conversations with their private partners' profiles and their families' names (from the
     * family's detail; a family that is gone keeps none), fetching those not cached yet.
     */
    private fun withProfiles(conversations: List<Conversation>): Observable<List<RongModel>> {
        val missing = conversations.filter {
            it.conversationType == Conversation.ConversationType.PRIVATE && RongCache.getUser(it.targetId) == null
        }.map { it.targetId }
        val fetch: Observable<List<IMUserInfo>> = if (missing.isEmpty()) Observable.just(emptyList())
        else HttpClient.post("im/userInfos", UidsRequest(missing.joinToString(",")),
                object : TypeToken<List<IMUserInfo>>() {}.type)
        val families = Observable.fromIterable(conversations.filter {
            it.conversationType == Conversation.ConversationType.GROUP && RongCache.getUser(it.targetId) == null
        }).concatMap { c ->
            HttpClient.post("family/detail", FidRequest(c.targetId), FamilyDetail::class.java)
                    .map { IMUserInfo().apply { uid = c.targetId; nickname = it.family.name } }
                    .onErrorResumeNext(Observable.empty())
        }.toList().toObservable()
        return fetch.flatMap { users -> families.map { users + it } }.map { users ->
            users.forEach { RongCache.putUser(it) }
            conversations.map { RongModel(it, RongCache.getUser(it.targetId)) }
        }
    }

    private fun show(entries: Entries, models: List<RongModel>, refresh: Boolean) {
        if (refresh) {
            rows.clear()
            if (entries.chatSquare != null) rows.add(SquareRoomBean(entries.chatSquare))
            if (entries.familySquare) rows.add(FamilySquareBean())
        }
        rows.addAll(models)
        itemsSubject.onNext(ConversationItems(rows, refresh))
        anchor?.let { a ->
            anchor = null
            val position = rows.indexOfFirst { it is RongModel && it.conversation.targetId == a.conversation.targetId }
            if (position >= 0) (scrollPosition as MutableLiveData).value = position
        }
    }

    private fun positionOf(conversation: Conversation) = rows.indexOfFirst {
        it is RongModel && it.conversation.targetId == conversation.targetId
                && it.conversation.conversationType == conversation.conversationType
    }

    fun markRead(conversation: Conversation) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.conversationType, conversation.targetId, null)
        val position = positionOf(conversation)
        if (position >= 0) {
            (rows[position] as RongModel).conversation.unreadMessageCount = 0
            changeSubject.onNext(AdapterChange(Changer.CHANGE, position))
        }
        RongManager.getInstance().refreshUnreadCount()
    }

    fun hasUnread() = rows.any { it is RongModel && it.conversation.unreadMessageCount > 0 }

    /** All of the user's conversations of the types in the IM, not only the rows loaded so far. */
    private fun withAll(vararg types: Conversation.ConversationType, action: (List<Conversation>) -> Unit) {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversations: List<Conversation>) = action(conversations)

            override fun onError(errorCode: RongIMClient.ErrorCode) {}
        }, *types)
    }

    fun markAllRead() = withAll(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP) { all ->
        all.filter { it.unreadMessageCount > 0 }.forEach {
            RongIMClient.getInstance().clearMessagesUnreadStatus(it.conversationType, it.targetId, null)
        }
        rows.filterIsInstance<RongModel>().forEach { it.conversation.unreadMessageCount = 0 }
        changeSubject.onNext(AdapterChange(Changer.ALL, 0))
        RongManager.getInstance().refreshUnreadCount()
    }

    fun setTop(model: RongModel, top: Boolean) {
        RongIMClient.getInstance().setConversationToTop(model.conversation.conversationType, model.conversation.targetId, top, null)
        loadData(true)
    }

    /** Family messages' do-not-disturb is the user's setting on the backend; the family conversations follow it. */
    fun switchUndisturb(model: RongModel) {
        disposables.add(HttpClient.post("im/switchFamilyNotify", null, NotifySwitch::class.java).subscribe({
            val config = UserInfoConfig.getInstance()
            config.hideFamilyNotify = it.hideFamilyNotify
            UserInfoConfig.update(config)
            val status = if (it.hideFamilyNotify == 1) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
            else Conversation.ConversationNotificationStatus.NOTIFY
            withAll(Conversation.ConversationType.GROUP) { all ->
                all.forEach { c -> RongIMClient.getInstance().setConversationNotificationStatus(c.conversationType, c.targetId, status, null) }
            }
        }, {}))
    }

    fun deleteConversation(model: RongModel) {
        RongIMClient.getInstance().removeConversation(model.conversation.conversationType, model.conversation.targetId, null)
        val position = positionOf(model.conversation)
        if (position >= 0) {
            rows.removeAt(position)
            changeSubject.onNext(AdapterChange(Changer.REMOVE, position))
        }
        RongManager.getInstance().refreshUnreadCount()
    }

    /** Deletes the private conversations that are not on top. */
    fun deleteAllConversations() = withAll(Conversation.ConversationType.PRIVATE) { all ->
        all.filter { !it.isTop }.forEach { RongIMClient.getInstance().removeConversation(it.conversationType, it.targetId, null) }
        rows.removeAll { it is RongModel && it.conversation.conversationType == Conversation.ConversationType.PRIVATE && !it.conversation.isTop }
        changeSubject.onNext(AdapterChange(Changer.ALL, 0))
        RongManager.getInstance().refreshUnreadCount()
    }

    fun onConversationSelected(model: RongModel) {
        disposables.add(HttpClient.post("im/groupCheck", TargetRequest(model.conversation.targetId), GroupCheck::class.java)
                .subscribe({
                    (roomCheckResult as MutableLiveData).value = RoomCheckResult(it.isAvailable, model.conversation,
                            it.roomId?.let { id -> SimpleRoomData(id) }, it.message ?: "")
                }, {}))
    }

    /** Scrolls to the newest conversation with unread messages. */
    fun locateLatestUnread() {
        val position = rows.indexOfFirst { it is RongModel && it.conversation.unreadMessageCount > 0 }
        if (position >= 0) (scrollPosition as MutableLiveData).value = position
    }

    fun clearConversations() {
        rows.clear()
        changeSubject.onNext(AdapterChange(Changer.ALL, 0))
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
