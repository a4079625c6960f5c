/*
 * Drives a three-tab pager of family square lists, one tab each for the day, week and all scopes.
 * The indicator asks for a title view per position and the pager asks for a page fragment per
 * position. Both read the same lazily built tab list, so titles and pages stay matched by index.
 */
package com.zenlemex.chatapp.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calridex.videolive.R
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.util.ToastUtil

class FamilyTabAdapter(val context: Context,
                       fragmentManager: FragmentManager?) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
    companion object {
        const val DAY_TAB = "day"
        const val WEEK_TAB = "week"
        const val ALL_TAB = "all"
    }

    /**
     * Built on first access, so the string resources are resolved then rather than at
     * construction; the order of this list sets the tab order.
     */
    val tabs: List<HomeTabEntity> by lazy {
        listOf(
                HomeTabEntity(ToastUtil.getString(com.lormedex.calridex.R.string.family_title_day), 1, DAY_TAB),
                HomeTabEntity(ToastUtil.getString(com.lormedex.calridex.R.string.family_title_week), 2, WEEK_TAB),
                HomeTabEntity(ToastUtil.getString(com.lormedex.calridex.R.string.family_title_all), 3, ALL_TAB)
        )
    }

    override fun getCount(): Int = tabs.size

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
        var convertView = convertView
        // A fresh view is inflated only when none is supplied for reuse; a reused view just gets
        // its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false)
        }
        val textView = convertView.findViewById<TextView>(R.id.tvText)
        textView.text = tabs[position].name
        return convertView
    }

    override fun getFragmentForPage(position: Int): Fragment {
        return FamilySquareListFragment.newInstance(tabs[position].type)
    }

}
