/*
 * Shows a family's header and member list. The member fragment gets the family id from the intent
 * extra, and the header's name, announcement and count are filled in when a FamilyDetailEvent
 * arrives on the EventBus.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.events.FamilyDetailEvent
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 家族详情：头部（名字、公告、人数）和成员列表
 */
@Route(path = "/chat/FamilyDetailActivity")
class FamilyDetailActivity : AppCompatActivity() {

    companion object {
        const val FID_KEY = "FID_KEY"

        fun start(context: Context, fid: String?) {
            context.startActivity(Intent(context, FamilyDetailActivity::class.java).putExtra(FID_KEY, fid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_detail)
        // Registered for the activity's whole life and unregistered in onDestroy, so header events
        // are received even while it is in the background.
        EventBus.getDefault().register(this)
        // Added only on first creation so that recreation does not stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.family_detail_members, FamilyMemberListFragment.newInstance(intent.getStringExtra(FID_KEY)))
                    .commit()
        }
    }

    /**
     * Delivered on the main thread because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetail(event: FamilyDetailEvent) {
        val detail = event.detail
        findViewById<TextView>(R.id.family_detail_name).text = detail.family.name
        findViewById<TextView>(R.id.family_detail_announcement).text = detail.family.announcement
        // The total and the limit fill the string's two format arguments in that order.
        findViewById<TextView>(R.id.family_detail_count).text =
                getString(R.string.family_detail_count, detail.totalNum, detail.limitNum)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
