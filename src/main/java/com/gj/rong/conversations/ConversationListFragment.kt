/*
 * Shows the user's conversation list: a multi-type RecyclerView with square entries, a family
 * square entry and RongModel conversations, where group conversations and all other types get
 * different row binders. Refresh, load-more and row actions are handed to
 * ConversationListViewModel. The fragment renders what that view model emits: whole lists through
 * the items stream, single-row changes through adapterDataChange, and LiveData for opening a
 * conversation, room availability checks and scroll targets. initViewModelAndAdapter must run
 * before initRecyclerView and initObservers, because both read the lateinit adapter and viewModel.
 * Menu actions also go to the activity-scoped MessageViewModel, so its state stays in step with
 * this list.
 */
package com.gj.rong.conversations

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.ui
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.dialog.DialogItem
import com.gj.basemodule.ui.dialog.ListDialog
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.R
import com.gj.rong.activity.ChatSquareActivity
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.itembinder.ChatSquareConversationItemBinder
import com.gj.rong.conversations.itembinder.FamilyConversationItemBinder
import com.gj.rong.conversations.itembinder.FamilySquareConversationItemBinder
import com.gj.rong.conversations.itembinder.NormalConversationItemBinder
import com.gj.rong.conversations.provider.GuardConversationProvider
import com.gj.rong.conversations.provider.OfficialConversationProvider
import com.gj.rong.conversations.viewmodel.ConversationListViewModel
import com.gj.rong.conversations.viewmodel.ConversationListViewModelFactory
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.room.RoomChatActivity
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.room.model.square.FamilySquareBean
import com.gj.rong.room.model.square.SquareRoomBean
import com.gj.rong.utils.SpanUtils
import com.gj.rong.utils.TimeUtils
import com.gj.rong.widget.TopSmoothScroller
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.fragment_conversation_list.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtil

class ConversationListFragment : BaseKotlinFragment() {

    companion object {
        /**
         * Argument key for the optional anchor conversation: newInstance writes it and
         * initObservers reads it back for setAnchor.
         */
        const val EXTRA_ANCHOR = "extra_anchor"

        /**
         * The annotations give Java callers a static newInstance() with no arguments. A null
         * anchor is still stored, and the safe cast in initObservers then skips setAnchor.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(anchor: RongModel? = null): ConversationListFragment {
            val fragment = ConversationListFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_ANCHOR, anchor)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Obtained from the activity's ViewModelStore, so it is shared with anything else that uses
     * the same activity. It is created lazily on the first menu action, and requireActivity throws
     * if the fragment is detached at that moment.
     */
    private val actViewModel: MessageViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java)
    }

    private lateinit var viewModel: ConversationListViewModel

    private lateinit var adapter: MultiTypeAdapter

    /**
     * When set, it receives conversation taps instead of the fragment starting
     * RongConversationActivity. markRead still runs first.
     */
    private var itemClickListener: OnItemClickListener? = null

    /**
     * 获取布局id
     */
    override fun getLayoutId() = R.layout.fragment_conversation_list

    /**
     * 初始化ViewModel、Adapter
     */
    override fun initViewModelAndAdapter() {
        viewModel = ViewModelProvider(this, ConversationListViewModelFactory())
                .get(ConversationListViewModel::class.java)

        // 初始化列表
        adapter = MultiTypeAdapter()
        // The square binders get their own click handlers, and both handlers ignore repeat taps
        // within 200 ms.
        adapter.register(SquareRoomBean::class.java, ChatSquareConversationItemBinder { onSquareClick(it) })
        adapter.register(FamilySquareBean::class.java, FamilySquareConversationItemBinder{ openFamily() })
        // 消息列表
        adapter.register(RongModel::class.java)
                .to(FamilyConversationItemBinder(
                        { selectConversation(it) },
                        { showConversationMenu(it) }),
                        NormalConversationItemBinder({ handleConversationTap(it) },
                                { showConversationMenu(it) }))
                // 按会话类型选择 ItemBinder
                .withClassLinker { _, model ->
                    if (model.conversation.conversationType == Conversation.ConversationType.GROUP) {
                        // Group rows call selectConversation on tap, which leaves the decision to
                        // the view model. Every other conversation type calls
                        // handleConversationTap, which opens the page directly. Both row types
                        // share the long-press menu.
                        FamilyConversationItemBinder::class.java
                    } else {
                        NormalConversationItemBinder::class.java
                    }
                }
    }

    /**
     * 初始化RecyclerView
     */
    override fun initRecyclerView() {

        recycleView.layoutManager = LinearLayoutManager(requireContext())
        recycleView.adapter = adapter

        // Removing the animator makes the single-item notify calls in initObservers redraw rows
        // without change or move animations.
        recycleView.itemAnimator = null
        // Tells RecyclerView its own size does not depend on the adapter contents, so item changes
        // do not trigger a relayout of the list itself.
        recycleView.setHasFixedSize(true)
    }

    /**
     * 初始化刷新监听
     */
    override fun initRefreshListeners() {
        // The boolean tells refresh apart from load-more. The items subscriber checks isRefresh to
        // close the matching indicator.
        refreshLayout.setOnRefreshListener { viewModel.loadData(true) }
        refreshLayout.setOnLoadmoreListener { viewModel.loadData(false) }
    }

    /**
     * 观察者相关
     */
    override fun initObservers(savedInstanceState: Bundle?) {

        // 更新定位位置
        (arguments?.getParcelable<Parcelable>(EXTRA_ANCHOR) as? RongModel)?.let {
            // The anchor is set before the first loadData call below, so that first load already
            // has it.
            viewModel.setAnchor(it)
        }

        // 加载数据
        viewModel.loadData(true)

        // Delivered on the ui scheduler and disposed by AutoDispose at ON_DESTROY. Each emission
        // replaces the adapter's whole list.
        viewModel.items
                .observeOn(ui)
                .`as`(autoDisposable(from(this, ON_DESTROY)))
                .subscribe {
                    adapter.items = it.items
                    adapter.notifyDataSetChanged()

                    // Only a refresh re-evaluates the empty state. A load-more result just closes
                    // the footer, and the 0 passed to each finish call is a zero delay.
                    if (it.isRefresh) {
                        // 刷新方法需要控制 EmptyUI
                        updateEmptyState()
                        refreshLayout.finishRefresh(0)
                    } else {
                        refreshLayout.finishLoadmore(0)
                    }
                }

        // No list is installed here, so each position is applied to whatever list the last items
        // emission set on the adapter. The empty state is checked before notifying.
        viewModel.adapterDataChange
                .observeOn(ui)
                .`as`(autoDisposable(from(this, ON_DESTROY)))
                .subscribe { change ->
                    updateEmptyState()
                    when (change.changer) {
                        Changer.INSERT -> adapter.notifyItemInserted(change.position)
                        Changer.CHANGE -> adapter.notifyItemChanged(change.position)
                        // Any other changer value is ignored.
                        Changer.ALL -> adapter.notifyDataSetChanged()
                        Changer.REMOVE -> adapter.notifyItemRemoved(change.position)
                        else -> {
                        }
                    }
                }

        // 进入某一条会话
        viewModel.openConversation.observe(this, Observer { openConversationPage(it) })

        // 检查进入房间是否可用
        viewModel.roomCheckResult
                .observe(this, Observer {
                    // An available result that has no roomData is dropped without showing
                    // anything.
                    if (it.isAvailable) {
                        enterRoom(it.conversation, it.roomData?:return@Observer)
                    } else {
                        // The message goes through SpanUtils with no extra arguments. The single
                        // button's click listener does nothing of its own.
                        val stringBuilder = SpanUtils.toSpannable(context, it.message, null, null)
                        CommonDialog.Builder(requireContext())
                                .setMessage(stringBuilder)
                                .setMessageGravity(Gravity.CENTER)
                                .setLeftButtonText(R.string.i_know)
                                .setSingleButton(true)
                                .setLeftClickListener(View.OnClickListener { })
                                .build()
                                .show()
                    }
                })

        // The scroll is animated rather than a jump. The emitted value is used directly as the
        // adapter position.
        viewModel.scrollPosition
                .observe(this, Observer {
                    // 动画滚动到目标位置
                    val scroller = TopSmoothScroller(requireContext())
                    scroller.targetPosition = it
                    recycleView.layoutManager?.startSmoothScroll(scroller)
                })
    }

    /**
     * 更新EmptyState
     */
    private fun updateEmptyState() {
        // Checks adapter.items, meaning the list currently installed, not a copy held by the view
        // model.
        if (adapter.items.isEmpty()) {
            loadingPager.setState(SuperLoadingLayout.STATE_EMPTY)
        } else {
            loadingPager.setState(SuperLoadingLayout.STATE_CONTENT)
        }
    }

    /**
     * 进入房间会话
     */
    private fun enterRoom(conversation: Conversation, roomData: SimpleRoomData) {

        // 进入会话时做已读处理
        viewModel.markRead(conversation)

        // The conversation is marked read before the room screen starts.
        RoomChatActivity.startRoomChat(requireActivity(), conversation, roomData)
    }

    /**
     * 点击会话
     */
    private fun handleConversationTap(rongModel: RongModel) {

        // Rows without userInfo ignore taps. Otherwise the conversation page opens whatever the
        // conversation type.
        val userInfo = rongModel.userInfo ?: return

        val conversation = rongModel.conversation

        // 非私聊的逻辑
        if (conversation.conversationType != Conversation.ConversationType.PRIVATE) {
            openConversationPage(rongModel)
            return
        }

        openConversationPage(rongModel)


    }

    /**
     * 打开会话页
     */
    private fun openConversationPage(rongModel: RongModel) {

        // The time strings are used only for the debug log below and do not affect navigation.
        val conversationObj = rongModel.conversation.toString()
        val sentTime = TimeUtils.formatTime(rongModel.conversation.sentTime, ToastUtil.getContext())
        val receivedTime = TimeUtils.formatTime(rongModel.conversation.receivedTime, ToastUtil.getContext())

        Logger.d("进入时的会话对象：" + conversationObj + ",时间 sentTime："+sentTime+", receivedTime: "+receivedTime)

        // Marked read before navigating, whether the listener or RongConversationActivity takes
        // the tap.
        viewModel.markRead(rongModel.conversation)
        // An external listener takes precedence, and RongConversationActivity is the fallback when
        // none is set.
        itemClickListener?.let {
            it.onItemClick(rongModel)
        } ?: RongConversationActivity.start(this, rongModel, 0)
    }

    /**
     * 会话操作菜单
     */
    private fun showConversationMenu(rongModel: RongModel) {
        val conversation = rongModel.conversation
        val items = ArrayList<DialogItem>()
        // Asks about unread messages in the whole list, not this conversation. The result is
        // passed as the second DialogItem argument of the mark-all-read entry, where every other
        // entry passes true.
        val isUnread = viewModel.hasUnread()

        // 官方和守护会话不提供置顶操作
        if (conversation.targetId != OfficialConversationProvider.targetId
                && conversation.targetId != GuardConversationProvider.targetId) {

            // 会话置顶
            if (conversation.isTop) {
                // Example: a private, non-top conversation that is neither official nor guard gets
                // Set top, Delete, Delete all and Mark all read (four entries). A top group
                // conversation gets Cancel top, an undisturb toggle and Mark all read (three
                // entries).
                items.add(DialogItem(getString(R.string.cancel_top_conversation), true, ACTION_CANCEL_TOP))
            } else {
                items.add(DialogItem(getString(R.string.set_top_conversation), true, ACTION_SET_TOP))
            }
        }

        // 家族会话设置免打扰，其他会话可删除
        if (conversation.conversationType == Conversation.ConversationType.GROUP) {
            // 家族消息免打扰的情况
            if (UserInfoConfig.getInstance().hideFamilyNotify == 1) {
                // The undisturb state comes from the user-wide hideFamilyNotify setting, not from
                // this conversation.
                items.add(DialogItem(getString(R.string.family_conversation_cancel_undisturb), true, ACTION_CANCEL_UNDISTURB))
            } else {
                items.add(DialogItem(getString(R.string.family_conversation_set_undisturb), true, ACTION_SET_UNDISTURB))
            }

        } else {
            items.add(DialogItem(getString(R.string.delete_conversation), true, ACTION_DELETE))
        }

        // 设置删除所有
        if (!conversation.isTop && conversation.conversationType != Conversation.ConversationType.GROUP) {
            // Delete all is offered only from non-top, non-group rows, although the action clears
            // every conversation.
            items.add(DialogItem(getString(R.string.converstaion_delete_all), true, ACTION_DELETE_ALL))
        }

        // 设置 标记为已读
        items.add(DialogItem(getString(R.string.mark_all_conversation_readed), isUnread, ACTION_MARK_READ))

        ListDialog.Builder(requireContext())
                .setTitle(rongModel.userInfo?.nickname ?: "")
                .setItems(items)
                .setOnItemClickListener(object : ListDialog.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Dispatches on the stored action rather than the position, because which
                        // entries appear, and so their positions, varies per conversation.
                        when (items[position].action) {

                            ACTION_DELETE -> showDeleteDialog(rongModel)

                            ACTION_MARK_READ -> {
                                viewModel.markAllRead()
                                // Both view models are told, so the activity-level
                                // MessageViewModel also sees the change.
                                actViewModel.notifyAllRead()
                            }

                            ACTION_SET_TOP -> viewModel.setTop(rongModel, true)

                            ACTION_CANCEL_TOP -> viewModel.setTop(rongModel, false)

                            ACTION_DELETE_ALL -> showDeleteAllDialog()

                            // Setting and cancelling undisturb both call the same toggle, so the
                            // view model decides the direction.
                            ACTION_SET_UNDISTURB -> viewModel.switchUndisturb(rongModel)

                            ACTION_CANCEL_UNDISTURB -> viewModel.switchUndisturb(rongModel)
                        }
                    }
                })
                .build()
                .show()
    }

    /**
     * Builds a three-part confirmation with the middle part in purple. Example: if the prefix has
     * 5 chars and the highlight 3, the spans cover [0,5), [5,8) and [8,end). Unlike
     * showDeleteDialog, the left button confirms here.
     */
    private fun showDeleteAllDialog() {
        val prefix = ToastUtil.getString(R.string.conversation_delete_msg_1)
        val highlight = ToastUtil.getString(R.string.conversation_delete_msg_2)
        val suffix = ToastUtil.getString(R.string.conversation_delete_msg_3)
        val alertText = prefix + highlight + suffix
        val style = SpannableStringBuilder(alertText)

        val color333 = ToastUtil.getColor(R.color.a_bg_color_333333)
        val colorPurple = ToastUtil.getColor(R.color.color_FF7166F9)

        style.setSpan(ForegroundColorSpan(color333), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan(colorPurple), prefix.length, prefix.length + highlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan(color333), prefix.length + highlight.length, alertText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        CommonDialog.Builder(mActivity)
                .setMessage(style)
                .setLeftButtonText(R.string.im_delete)
                .setRightButtonText(R.string.cancel)
                .setLeftClickListener(View.OnClickListener {
                    viewModel.deleteAllConversations()
                    actViewModel.notifyAllDeleted()
                }).build().show()
    }

    /**
     * 删除会话
     */
    private fun showDeleteDialog(rongModel: RongModel) {
        // activity!! throws if the fragment is detached when the menu entry is chosen.
        CommonDialog.Builder(activity!!)
                .setMessageRes(R.string.im_delete_conversation_confirm)
                .setLeftButtonText(R.string.cancel)
                .setRightButtonText(R.string.im_delete)
                .setRightClickListener(View.OnClickListener {
                    // Deletes in this list and notifies the shared MessageViewModel, the same
                    // pairing used for mark-all-read and delete-all.
                    viewModel.deleteConversation(rongModel)
                    actViewModel.notifyConversationDeleted(rongModel)
                })
                .build()
                .show()
    }

    /**
     * 选中会话
     */
    private fun selectConversation(conversation: RongModel) {
        // 200毫秒内的重复点击不处理
        if(ToastUtil.isFastClick(*longArrayOf(200))) {
            return
        }

        // The view model handles the selection, and nothing is opened directly from here.
        viewModel.onConversationSelected(conversation)
    }

    /**
     * 私信聊天广场
     */
    private fun onSquareClick(bean: SquareRoomBean) {

        // 200毫秒内的重复点击不处理
        if(ToastUtil.isFastClick(*longArrayOf(200))) {
            return
        }



        // An empty onlyOneRoomId opens the square list screen. Otherwise the user goes straight
        // into that single room.
        if (TextUtils.isEmpty(bean.onlyOneRoomId)) {
            val intent = Intent(requireContext(), ChatSquareActivity::class.java)
            requireContext().startActivity(intent)
        } else {
            // Guards requireActivity below, which would throw if the fragment were detached.
            if (activity == null) return
            RoomChatActivity.startRoomChat(requireActivity(), bean.onlyOneRoomId, true)
        }

    }

    private fun openFamily() {

        // 200毫秒内的重复点击不处理
        if(ToastUtil.isFastClick(*longArrayOf(200))) {
            return
        }

        // An empty fid or "0" is treated as belonging to no family, which routes to the family
        // square. Any other value opens that family's detail page under FID_KEY.
        val fid = UserInfoConfig.getInstance().fid
        if (TextUtils.isEmpty(fid) || "0" == fid) {
            ARouter.getInstance()
                    .build("/chat/FamilySquareActivity")
                    .navigation()
        } else {
            ARouter.getInstance()
                    .build("/chat/FamilyDetailActivity")
                    .withString("FID_KEY", UserInfoConfig.getInstance().fid)
                    .navigation()
        }
    }

    /**
     * 发现最后一条未读
     */
    fun loadLatestUnread() {
        // Any exception, including calling this before initViewModelAndAdapter has set viewModel,
        // is caught and dropped without notice.
        try {
            Logger.i("找到 latest 未读消息")
            viewModel.locateLatestUnread()
        } catch (e: Exception) {

        }

    }

    /**
     * 重新加载会话
     */
    fun reloadConversations(): Any = try {
        // The return type is Any because the try/catch expression yields either autoRefresh's
        // result or Unit. Scrolling to the top first means the refreshed list is shown from its
        // start, and autoRefresh drives the listener set in initRefreshListeners.
        Logger.i("重新加载会话列表")
        recycleView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    } catch (e: Exception) {

    }

    /**
     * 设置回调方法
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Replaces any earlier listener, and there is no way to clear it back to null.
        itemClickListener = listener
    }

    /**
     * 清空会话
     */
    fun clearConversations() {
        try {
            // Exceptions are swallowed here in the same way as in loadLatestUnread.
            viewModel.clearConversations()
        } catch (e: Exception) {

        }
    }

    /**
     * Menu action codes: they only need to differ from one another, since each is stored in its
     * DialogItem and matched in onItemClick.
     */
    private val ACTION_DELETE = 0x1

    private val ACTION_MARK_READ = 0x02

    private val ACTION_SET_TOP = 0x03

    private val ACTION_CANCEL_TOP = 0x04

    private val ACTION_DELETE_ALL = 0x05

    private val ACTION_SET_UNDISTURB = 0x06

    private val ACTION_CANCEL_UNDISTURB = 0x07

}
