/*
 * One page of the friends list. The presenter loads pages of users for the type argument and tab
 * index, and showUsers merges each page into the shared users list behind a MultiTypeAdapter, with
 * pull to refresh and load more. Greetings arriving on GreetBus set isManualGreet on matching
 * users. EventBus events from the home dialog queue open this page's dialogs only while it is
 * resumed, and the recommend dialog posts OnSerialDialogDismissEvent when it has nothing to show
 * so the queue moves on.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.api.ReportObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.chat.GreetBus
import com.zenlemex.chatapp.chat.GreetEvent
import com.zenlemex.chatapp.common.UserSettingsStore
import com.zenlemex.chatapp.events.AutoPickupEvent
import com.zenlemex.chatapp.events.OpenAutoSayHiEvent
import com.zenlemex.chatapp.events.OpenHeartRecommendEvent
import com.zenlemex.chatapp.events.OpenMakeMoneyEvent
import com.zenlemex.chatapp.friends.FriendsPresenter
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.viewbinder.FriendsUserBinder
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 交友列表的一页：tab（setTabIndex）和业务类型（参数 type）的用户列表，下拉刷新、上拉分页，点用户打开资料页，
 * 可打招呼；主页弹窗队列轮到交友页的弹窗时（本页在前台）由它弹出
 */
open class FriendsFragmentBase : FriendInternalFragment() {
    internal var presenter: FriendsPresenter? = null
    private var tabIndex = 0
    /**
     * Last page number shown; load more asks for the next one.
     */
    private var page = 1
    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private val users = ArrayList<FriendsUserBean>()
    private val adapter = MultiTypeAdapter()
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun getLayoutId(): Int = R.layout.fragment_friends_list

    fun setTabIndex(index: Int) {
        tabIndex = index
    }

    override fun initWidgets() {
        presenter = FriendsPresenter(this)
        refreshLayout = view!!.findViewById(R.id.friends_refresh)
        val list = view!!.findViewById<RecyclerView>(R.id.friends_list)
        list.layoutManager = LinearLayoutManager(mActivity)
        // Tapping greet on a row asks the presenter to greet that single uid.
        adapter.register(FriendsUserBean::class.java, FriendsUserBinder { user -> presenter?.sayHello(arrayOf(user.uid)) })
        adapter.items = users
        list.adapter = adapter
    }

    override fun initListeners() {
        refreshLayout.setOnRefreshListener { loadData() }
        // page changes only when showUsers gets the result, so repeated pulls before then ask for
        // the same page.
        refreshLayout.setOnLoadmoreListener { presenter?.loadUsers(type(), tabIndex, page + 1) }
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // The greet subscription is disposed at ON_DESTROY.
        GreetBus.getInstance().toObservable()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ReportObserver() {
                    override fun onNext(o: Any) {
                        onGreet(o as GreetEvent)
                    }
                })
        // When notifications are off, a prompt is scheduled one second later on the main thread
        // and dropped if the fragment is destroyed first.
        if (!NotificationManagerCompat.from(mActivity).areNotificationsEnabled()) {
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(ShowNotificationConsumer, ErrorLogConsumer)
        }
    }

    override fun onSelectedTab() {
        loadData()
    }

    open fun loadData() {
        presenter?.loadUsers(type(), tabIndex, 1)
    }

    /**
     * Missing arguments or a missing key give type 0.
     */
    private fun type(): Int = arguments?.getInt(ARG_TYPE) ?: 0

    /**
     * Both refresh and load-more spinners stop for any result; a null page leaves the list and
     * page number unchanged.
     */
    fun showUsers(page: List<FriendsUserBean>?, pageNo: Int) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
        if (page == null) return
        // Page 1 replaces the list and later pages append; for example pages 1 then 2 of 20 users
        // each leave 40 rows and page 2.
        if (pageNo == 1) users.clear()
        users.addAll(page)
        this.page = pageNo
        // An empty page turns load more off.
        refreshLayout.setLoadmoreFinished(page.isEmpty())
        adapter.notifyDataSetChanged()
    }

    private fun onGreet(event: GreetEvent) {
        PickupHelper.onGreetReceived(mActivity, event, null, null, hashCode())
        // Rows are matched by uid against the event's uids; other rows are untouched.
        users.filter { it.uid in event.uids }.forEach { it.isManualGreet = "1" }
        adapter.notifyDataSetChanged()
    }

    fun onAutoPickupChanged() {
        // Does nothing when the fragment has no view.
        view?.findViewById<View>(R.id.rlAutoPickup)?.visibility =
                if (UserInfoConfig.getInstance().autoGreet == -1) View.VISIBLE else View.GONE
    }

    open fun onVisibleChanged(visible: Boolean) {
    }

    /** 「自动打招呼」弹窗 */
    open fun showAutoSayHiDialog() {
    }

    /** 「赚钱」弹窗 */
    open fun showMakeMoneyDialog() {
    }

    /** 心动推荐：列表里还没打过招呼的用户，全选，可取消；打招呼后关闭，弹窗队列继续 */
    private fun showRecommendDialog() {
        val uid = UserInfoConfig.getInstance().id
        // Up to RECOMMEND_COUNT users not yet greeted, in list order.
        val recommended = users.filter { !it.isGreeted }.take(RECOMMEND_COUNT).map { RecommendUserBean(it.uid, it.nickname) }
        // With no-show-again set or no candidates, the dismiss event is posted at once so the
        // dialog queue is not left waiting.
        if (UserSettingsStore.getInstance().isNoShowAgain(uid) || recommended.isEmpty()) {
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
            return
        }
        val content = LayoutInflater.from(mActivity).inflate(R.layout.dialog_friends_recommend, null)
        val recommendAdapter = RecommendUserAdpater(recommended)
        val list = content.findViewById<RecyclerView>(R.id.friends_recommend_list)
        list.layoutManager = LinearLayoutManager(mActivity)
        list.adapter = recommendAdapter
        val dialog = CommonDialog.Builder(mActivity).setContentView(content).build()
        dialog.setOnDismissListener(SerialDialogDismissListener)
        content.findViewById<View>(R.id.friends_recommend_hello)
                .setOnClickListener(SayHelloClickListener(recommendAdapter, dialog, this, recommended))
        content.findViewById<View>(R.id.friends_recommend_close).setOnClickListener(DialogDismissClickListener(dialog))
        val noShowAgain = content.findViewById<LinearLayout>(R.id.friends_recommend_no_show)
        noShowAgain.setOnClickListener(NoShowAgainClickListener(noShowAgain))
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenAutoSayHiEvent) {
        // Events that arrive while this page is not resumed are dropped.
        if (isResumed) showAutoSayHiDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenMakeMoneyEvent) {
        if (isResumed) showMakeMoneyDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenHeartRecommendEvent) {
        if (isResumed) showRecommendDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPickupEvent) {
        // Applied only while resumed, like the dialog events above.
        if (isResumed) presenter?.setAutoPickup(event.isOn)
    }

    override fun onDestroyView() {
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        /** 参数：业务 tab 的列表类型 */
        const val ARG_TYPE = "type"
        /**
         * Upper limit of users offered in the recommend dialog.
         */
        private const val RECOMMEND_COUNT = 6
    }
}
