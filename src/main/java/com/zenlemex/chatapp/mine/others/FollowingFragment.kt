/*
 * Shows one following or fans list for a user as plain text rows. The arguments set by newInstance
 * pick the list. The user comes from the host activity's FollowingActivity.EXTRA_UID extra, or is
 * the signed-in user when that extra is absent. The fragment posts uid and tab to user/followList
 * and fills its ListView with the returned users' names.
 */
package com.zenlemex.chatapp.mine.others

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.calridex.audiochat.onevone.observer.BaseObserver
import com.gj.basemodule.model.UserInfoConfig
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest

/**
 * 关注或粉丝列表的一页：列出后台给的用户昵称。用户是宿主页 extra "uid" 的那位，没有时是我
 */
class FollowingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ListView(inflater.context).apply { id = android.R.id.list }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // The fans list is chosen by type "fans" or, failing that, by pager position 1. For
        // example, type null at position 1 gives fans, and type "following" at position 0 gives
        // following.
        val fans = args.getString(KEY_TYPE) == TYPE_FANS || args.getInt(KEY_POSITION) == 1
        val uid = requireActivity().intent.getStringExtra(FollowingActivity.EXTRA_UID) ?: UserInfoConfig.getInstance().id
        // tab is 1 for fans and 0 for following.
        HttpClient.post("user/followList", FollowListRequest(uid, if (fans) 1 else 0), JsonArray::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<JsonArray>() {
                    override fun onNext(users: JsonArray) {
                        // A user whose nickname is missing or JSON null is listed by id instead;
                        // {"id":"42","nickname":null} shows 42.
                        val names = users.map { it.asJsonObject.get("nickname")?.takeUnless { name -> name.isJsonNull }?.asString ?: it.asJsonObject.get("id").asString }
                        (view as ListView).adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, names)
                    }
                })
    }

    private class FollowListRequest(@field:SerializedName("uid") val uid: String?, @field:SerializedName("tab") val tab: Int) : BaseRequest()

    companion object {
        const val TYPE_FOLLOWING = "following"
        const val TYPE_FANS = "fans"
        private const val KEY_FOLLOWING_ONLY = "followingOnly"
        private const val KEY_TYPE = "type"
        private const val KEY_POSITION = "position"

        fun newInstance(followingOnly: Boolean, type: String?, position: Int): FollowingFragment =
                FollowingFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(KEY_FOLLOWING_ONLY, followingOnly)
                        putString(KEY_TYPE, type)
                        putInt(KEY_POSITION, position)
                    }
                }
    }
}
