/*
 * onLazyLoad delegates to onSelectedTab, which does nothing unless a subclass overrides it.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.base.BaseKotlinFragment

/** 交友页 tab 里的一页：第一次显示时 onSelectedTab */
abstract class FriendInternalFragment : BaseKotlinFragment() {

    override fun onLazyLoad() {
        onSelectedTab()
    }

    open fun onSelectedTab() {
    }
}
