/*
 * Hosts the family square: a tabbed pager whose pages come from FamilyTabAdapter, plus a banner
 * that links to the user's own family. Only the visible page is told to refresh: when a page is
 * selected, and once after the first layout. The banner is driven by FamilySquareEvent from
 * EventBus. For that reason the activity registers at the end of onCreate and unregisters in
 * onDestroy.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.axiaodiao.moyouquliao.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.zenlemex.chatapp.events.FamilySquareEvent
import com.zenlemex.chatapp.family.FamilyTabAdapter
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 家族广场：日榜、周榜、总榜三个列表，显示的那一页才加载；有家族时顶部可进入我的家族
 */
@Route(path = "/chat/FamilySquareActivity")
class FamilySquareActivity : AppCompatActivity() {
    /**
     * lateinit because it is built in onCreate; enableCurrentPage relies on onCreate having run
     * first.
     */
    private lateinit var adapter: FamilyTabAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square)
        val pager = findViewById<ViewPager>(R.id.family_square_pager)
        adapter = FamilyTabAdapter(this, supportFragmentManager)
        IndicatorViewPager(findViewById(R.id.family_square_tabs), pager).setAdapter(adapter)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = enableCurrentPage()
        })
        // post defers the first call until the pager has laid out, since onPageSelected does not
        // fire for the page shown initially.
        pager.post { enableCurrentPage() }
        EventBus.getDefault().register(this)
    }

    /**
     * The as? cast yields null for any page that is not a FamilySquareListFragment, and such pages
     * are left alone.
     */
    private fun enableCurrentPage() {
        (adapter.currentFragment as? FamilySquareListFragment)?.enableRefresh()
    }

    /**
     * Runs on the main thread because it changes views. A null userFamily hides the banner and
     * sets its text to null. Otherwise the banner shows the family name through the
     * family_square_mine string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserFamily(event: FamilySquareEvent) {
        val mine = findViewById<TextView>(R.id.family_square_mine)
        val family = event.userFamily
        mine.visibility = if (family == null) View.GONE else View.VISIBLE
        mine.text = family?.let { getString(R.string.family_square_mine, it.name) }
        // The listener is set even when family is null and then passes a null fid; a GONE view
        // receives no taps.
        mine.setOnClickListener { FamilyDetailActivity.start(this, family?.fid) }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
