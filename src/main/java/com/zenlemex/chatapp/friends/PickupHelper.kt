/*
 * sayHello forwards to FriendsGreetingSender, and onGreetReceived turns a GreetEvent into a toast
 * for the page whose tag matches.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.chat.GreetEvent
import tv.zenlemex.core.util.ToastUtil

/** 搭讪（打招呼）：发出，和发起的页面收到结果后提示 */
class PickupHelper {
    companion object {
        fun sayHello(uids: Array<String>, tag: Int) {
            FriendsGreetingSender.send(uids, tag)
        }

        /** 只处理本页面（tag）发起的招呼 */
        fun onGreetReceived(activity: Activity?, event: GreetEvent, chatHelper: ChatHelper<*>?, extra: Any?, tag: Int) {
            // Events from other pages, or events that arrive when the activity is null or
            // finishing, are dropped silently.
            if (event.tag != tag || activity == null || activity.isFinishing) return
            if (event.error != null) {
                ToastUtil.showToast(event.error)
            } else if (event.uids.isEmpty()) {
                ToastUtil.showToast(R.string.friends_greeted_already)
            } else {
                ToastUtil.showToast(R.string.friends_greet_sent)
            }
        }
    }
}
