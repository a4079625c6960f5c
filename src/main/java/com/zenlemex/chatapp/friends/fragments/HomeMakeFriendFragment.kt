/*
 * Builds the friend-list tab pager from the business tabs in MFConfig. Each tab gets one page: a
 * FemaleFriendsFragment when the signed-in user is female, a MaleFriendsFragment otherwise, and
 * the page receives its tab type through arguments. The pager is filled once the view exists and
 * again on each LoadMFConfigSuccessEvent, which arrives while the fragment is registered, from
 * onViewCreated until onDestroyView. tabTypes remembers which types the pager shows, so a repeat
 * event with the same types leaves the pages alone.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.model.UserInfoConfig
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.zenlemex.chatapp.friends.FriendTabPagerAdapter
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.model.MFConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页的交友 tab：MFConfig 的每个业务 tab 一页用户列表（女用户看 FemaleFriendsFragment，其他看 MaleFriendsFragment）；
 * 配置取到后（LoadMFConfigSuccessEvent）按新的 tab 重建
 */
class HomeMakeFriendFragment : Fragment() {
    private var tabTypes: List<Int>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_home_make_friend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FixedIndicatorView>(R.id.friends_tabs).setOnTransitionListener(TabTextFinder())
        showTabs()
        EventBus.getDefault().register(this)
    }

    private fun showTabs() {
        val tabs = MFConfig.getInstance().getBusinessTabs()
        val types = tabs.map { it.type }
        // Lists compare by content. An event whose tabs are again [1, 2], in that order, returns
        // here, while [2, 1] would rebuild the pages.
        if (types == tabTypes) return
        tabTypes = types
        val female = UserInfoConfig.getInstance().isFemale
        val pages = tabs.map { tab ->
            val page: FriendInternalFragment = if (female) FemaleFriendsFragment() else MaleFriendsFragment()
            // Each page receives its tab's type under FriendsFragmentBase.ARG_TYPE.
            page.arguments = Bundle().apply { putInt(FriendsFragmentBase.ARG_TYPE, tab.type) }
            page
        }
        val root = view!!
        IndicatorViewPager(root.findViewById(R.id.friends_tabs), root.findViewById<ViewPager>(R.id.friends_pager))
                .setAdapter(FriendTabPagerAdapter(requireContext(), childFragmentManager, pages))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadMFConfigSuccessEvent) {
        showTabs()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // Cleared so that a view created again does not match the old types in showTabs, and so
        // still gets its pages.
        tabTypes = null
        super.onDestroyView()
    }
}
