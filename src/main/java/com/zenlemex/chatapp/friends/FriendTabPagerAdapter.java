/*
 * Supplies a tab indicator and its pager with a fixed list of FriendInternalFragment pages, one
 * per position. Each tab's title comes from MFConfig's business tab list at the same index. The
 * two lists must therefore line up: the fragment at position i is labelled with entry i of
 * getBusinessTabs().
 */
package com.zenlemex.chatapp.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.login.model.MFConfig;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class FriendTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private List<FriendInternalFragment> fragments;
    private Context context;

    public FriendTabPagerAdapter(Context context, FragmentManager fm, List<FriendInternalFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the other methods are never called for it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The tab layout is inflated only when no recycled view is given; otherwise only the text
        // is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }

        TextView textView = convertView.findViewById(R.id.tv_text);
        // get throws IndexOutOfBoundsException if getBusinessTabs() has fewer entries than
        // getCount().
        textView.setText(MFConfig.getInstance().getBusinessTabs().get(position).getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
