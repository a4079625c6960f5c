/*
 * Click handler that collects the ids of the users held by the adapter. If there are any, it
 * closes the dialog, records an analytics event and passes the ids to the fragment presenter's
 * sayHello; otherwise it shows a toast asking for a target user.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View

import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.friends.FriendsGreetingSender
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater

import tv.zenlemex.core.util.ToastUtil

internal class SayHelloClickListener(
      val adapter: RecommendUserAdpater , internal val dialog: CommonDialog?
    ,  val base: FriendsFragmentBase ,  val list: List<Any>
) : View.OnClickListener {

    override fun onClick(view: View) {
        val users = adapter.users
                ?.map { item ->  item.userId }
        // A null user list and an empty one are treated alike: both lead to the toast.
        if (users != null && users.isNotEmpty()) {
            dialog!!.dismiss()
            OperationHelper.build().onEvent("ClickSocialTab_RecommendationPopup_SayHelloButton")
            // Nothing is sent when the fragment has no presenter, but the dialog has already been
            // closed.
            base.presenter?.sayHello(users.toTypedArray<String>())
        } else {
            ToastUtil.showToast(R.string.please_select_target_user)
        }
    }
}
