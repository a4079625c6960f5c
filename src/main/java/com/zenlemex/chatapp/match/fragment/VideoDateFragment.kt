/*
 * Shows a two-column grid of video-date entries taken from a VideoDateViewModel shared with the
 * host activity, with optional full-width header rows above them. One header is a reward banner
 * kept at index 0 while MFConfig.vdReward is set, and the other is a Boolean toggle row shown only
 * to users whose sex value is 2. initView registers the binders and seeds the list, and initData
 * adds the banner, starts a refresh and subscribes to EventBus. observeData then rebuilds the rows
 * on each list emission, patches the toggle row when the status changes and turns error codes into
 * a dialog. All of these paths edit the same items list that the adapter displays.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.axiaodiao.moyouquliao.R
import com.lormedex.calridex.events.MainEvent
import com.lormedex.calridex.ui.widget.recyclerview.HomeItemDecoration
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.VideoDateBinder
import com.zenlemex.chatapp.match.VideoDateOneMinuteRewardBinder
import com.zenlemex.chatapp.match.VideoDateSettingBinder
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity
import com.zenlemex.login.model.MFConfig
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_video_date.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtil

/**
 * 视频交友fragment
 */
class VideoDateFragment : BaseKotlinFragment() {

    /**
     * Created with the activity as owner, so every fragment of that activity that asks this
     * provider gets the same ViewModel instance.
     */
    private val viewModelLazy = lazy { ViewModelProvider(requireActivity()).get(VideoDateViewModel::class.java) }

    private val viewModel: VideoDateViewModel by viewModelLazy

    private val adapterLazy = lazy { MultiTypeAdapter() }

    private val adapter: MultiTypeAdapter by adapterLazy

    /**
     * Holds RewardItem, Boolean and VideoDateBean elements, and the adapter picks a binder by each
     * element's class. When the reward row exists, it is always first.
     */
    private var items: MutableList<Any> = mutableListOf()

    /**
     * Mirrors the value stored in the toggle row, and is also the key that indexOf uses to find
     * that row.
     */
    private var datingStatus = false

    private var commonDialog: CommonDialog? = null

    override fun initView() {
        super.initView()
        /**
         * 注册多样式布局item
         */
        adapter.register(VideoDateOneMinuteRewardBinder.RewardItem::class.java, VideoDateOneMinuteRewardBinder())
        // A Kotlin Boolean in a MutableList<Any> is boxed to java.lang.Boolean, so that class is
        // what matches the toggle row. A click only asks the ViewModel to flip the status, and the
        // row changes later when the status LiveData emits.
        adapter.register(java.lang.Boolean::class.java, VideoDateSettingBinder {
            viewModel.switchDatingStatus(!datingStatus)
        })
        adapter.register(VideoDateBean::class.java, VideoDateBinder())

        val layoutManger = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManger
        val decoration = HomeItemDecoration(layoutManger, ToastUtil.dpToPx(12))
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
        // VideoDateBean rows take one of the two columns, and every other type spans both. For
        // example, [reward, toggle, bean, bean] lays out as the reward row, the toggle row, and
        // then two beans side by side.
        layoutManger.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val index = adapter.typePool.firstIndexOf(VideoDateBean::class.java)
                return if (adapter.getItemViewType(position) == index) 1 else 2
            }
        }

        // A stored datingStatus of 1 means on, and any other value means off.
        datingStatus = UserInfoConfig.getInstance().datingStatus == 1
        if (AppConfig.getInstance().datingTab) {
            tvTitle.visibility = View.VISIBLE
        }
        if (UserInfoConfig.getInstance().sex == 2) {
            items.add(datingStatus)
        }
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Adds the banner before the first load, and the list observer keeps RewardItem elements,
        // so the banner stays in front of the loaded rows.
        updateRewardItem()
        refreshLayout.autoRefresh()
        EventBus.getDefault().register(this)
    }

    override fun observeData() {
        super.observeData()
        viewModel.getVideoDateList().observe(this, androidx.lifecycle.Observer { list ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()

            // Drops the toggle row and all previous beans, keeping only the banner. Each emission
            // therefore becomes the whole bean section, whether it came from a refresh or from
            // load-more.
            items.removeAll {
                it !is VideoDateOneMinuteRewardBinder.RewardItem
            }

            if (AppConfig.getInstance().datingTab) {
                tvTitle.visibility = View.VISIBLE
            }
            if (UserInfoConfig.getInstance().sex == 2) {
                items.add(datingStatus)
            }
            // The empty view appears only for users whose sex value is 1 and who get an empty
            // list. Users with sex value 2 still see the toggle row instead.
            if (list.isNullOrEmpty() && UserInfoConfig.getInstance().sex == 1) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            items.addAll(list)
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        })

        /**
         * 监听视频交友状态改变
         */
        viewModel.getMutableDatingStatus().observe(this, androidx.lifecycle.Observer {
            // The lookup must happen before datingStatus is overwritten, because the row still
            // holds the old value. For example, if false sits at index 1 and true arrives,
            // position is 1, the row becomes true and item 1 is redrawn. When there is no toggle
            // row, position is -1 and only the field changes.
            val position = items.indexOf(datingStatus)
            datingStatus = it
            if (position >= 0) {
                items[position] = datingStatus
                adapter.notifyItemChanged(position)
            }
        })
        viewModel.getMutableErrorCode().observe(this, androidx.lifecycle.Observer { code ->
            showErrorDialog(code)
        })
        // The open-status result is used only to stop the refresh and load-more spinners.
        viewModel.getMutableVideoDateOpen().observe(this, androidx.lifecycle.Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
        })

        // Refresh calls loadVideoDateList with true, and load-more calls it with false.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadVideoDateList(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                viewModel.loadVideoDateList(false)
            }
        })
    }

    /**
     * Picks the message and the positive button text from the error code. The same codes then
     * decide where the positive button leads.
     */
    private fun showErrorDialog(code: Int) {
        var msg = ""
        var strPositive = ""
        when (code) {
            50202 -> {
                msg = getString(R.string.audit_avatar_before_operate1)
                strPositive = getString(com.lormedex.calridex.R.string.upload_now)
            }
            50214 -> {
                msg = getString(R.string.real_auth_before_operate)
                strPositive = getString(R.string.go_person_auth)
            }
            50215 -> {
                msg = getString(R.string.video_pass_before_operate)
                strPositive = getString(com.lormedex.calridex.R.string.upload_now)
            }
            50213 -> {
                msg = getString(R.string.open_video_call_before_operate)
                strPositive = getString(R.string.go_open)
            }
            else -> {

            }
        }

        // Any dialog still showing is dismissed before a new one is built, so at most one is
        // visible. With no context, the field becomes null and nothing is shown.
        commonDialog = context?.let {
            if (commonDialog?.isShowing == true) {
                commonDialog!!.dismiss()
            }
            CommonDialog.Builder(it)
                .setMessage(msg)
                .setNegativeText(com.lormedex.calridex.R.string.give_up)
                .setPositiveText(strPositive)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveClickListener(View.OnClickListener {
                    // 50202 opens profile editing, 50214 navigates to the real-verify route
                    // through ARouter, 50215 opens the video-date settings, and 50213 opens the
                    // charge settings.
                    when (code) {
                        50202 -> {
                            EditUserInfoActivity.start(mActivity)
                        }
                        50214 -> {
                            ARouter.getInstance().build("/chat/RealVerifyActivity").navigation()
                        }
                        50215 -> {
                            VideoDateSettingActivity.start(mActivity)
                        }
                        50213 -> startActivity(Intent(context, ChargeSettingActivity::class.java))
                        else -> {

                        }
                    }
                })
                .build()
        }
        commonDialog?.show()
    }

    /**
     * Checks index 0 before inserting or removing, so repeated calls never add a second banner or
     * remove a row that isn't the banner. After an insert, the list scrolls to the top so the new
     * banner is visible.
     */
    private fun updateRewardItem() {
        if (MFConfig.getInstance().vdReward) {
            if (items.isEmpty() || items[0] !is VideoDateOneMinuteRewardBinder.RewardItem) {
                items.add(0, VideoDateOneMinuteRewardBinder.RewardItem())
                adapter.notifyItemInserted(0)
                recyclerView.scrollToPosition(0)
            }
        } else {
            if (items.isNotEmpty() && items[0] is VideoDateOneMinuteRewardBinder.RewardItem) {
                items.removeAt(0)
                adapter.notifyItemRemoved(0)
            }
        }
    }

    /**
     * Every MainEvent, delivered on the main thread, rechecks the reward flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: MainEvent) {
        updateRewardItem()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_date
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the register call in initData, and stops event delivery once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
