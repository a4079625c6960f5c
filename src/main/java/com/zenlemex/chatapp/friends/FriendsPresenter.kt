/*
 * Links the friends list fragment to FriendsRepository: each call starts one request and reports
 * the result back to the view.
 */
package com.zenlemex.chatapp.friends

import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.http.ApiObserver
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.fragments.FriendsFragmentBase
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import tv.zenlemex.core.network.response.HttpResult
import tv.zenlemex.core.util.ToastUtil

/** 交友列表页的 presenter：列表分页、自动接通、打招呼 */
class FriendsPresenter(private val view: FriendsFragmentBase) {

    fun loadUsers(type: Int, tab: Int, page: Int) {
        FriendsRepository.getInstance().getUserList(type, tab, page).subscribe(object : ApiObserver<List<FriendsUserBean>>() {
            override fun onNext(users: List<FriendsUserBean>) {
                view.showUsers(users, page)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // On error the view is still called, with null and the same page, after
                // ApiObserver's own error handling.
                view.showUsers(null, page)
            }
        })
    }

    fun setAutoPickup(on: Boolean) {
        FriendsRepository.getInstance().setAutoPickup(on).subscribe(object : ApiObserver<HttpResult>() {
            override fun onNext(result: HttpResult) {
                // The stored switch and the toast change only after the server accepts; on error
                // nothing local changes.
                UserInfoConfig.getInstance().updateAutoPickupSwitch(on)
                ToastUtil.showToast(if (on) R.string.friends_auto_pickup_on else R.string.friends_auto_pickup_off)
                view.onAutoPickupChanged()
            }
        })
    }

    fun sayHello(uids: Array<String>) {
        // The view's hashCode is the tag, so PickupHelper.onGreetReceived can match the GreetEvent
        // back to this page.
        PickupHelper.sayHello(uids, view.hashCode())
    }
}
