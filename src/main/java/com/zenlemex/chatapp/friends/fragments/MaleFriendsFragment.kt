package com.zenlemex.chatapp.friends.fragments

import io.reactivex.a.c

class MaleFriendsFragment : FriendsFragmentBase() {
    private var disposable: c? = null

    override fun loadData() {
        setTabIndex(1)
        super.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.let {
            if (it.Z_())  it.a()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
