/*
 * Friends list fragment that reuses the base class's loading and selects tab index 1 before it.
 */
package com.zenlemex.chatapp.friends.fragments

import io.reactivex.disposables.Disposable

class MaleFriendsFragment : FriendsFragmentBase() {
    private var disposable: Disposable? = null

    override fun loadData() {
        // The index is set before super.loadData() so it is already in place when the base class's
        // loading runs.
        setTabIndex(1)
        super.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.let {
            if (it.isDisposed())  it.dispose()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
