package com.zenlemex.chatapp.mine.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.utils.LogUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page adapter for the following tabs. Each page is a FollowingFragment built from the adapter's
 * flags and the page position.
 */
public class FollowingPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private static String TAG = "FollowingPagerAdapter";

    public static final String ID_KEY = "id";

    private Context context;

    private List<HomeTabEntity> tabs = new ArrayList<>();

    private Map<Integer, Fragment> fragments = new HashMap<>();

    private ImageView badge;

    private String type;

    private boolean followingOnly;

    public FollowingPagerAdapter(Context context,boolean followingOnly,String type, FragmentManager fm, List<HomeTabEntity> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        this.followingOnly = followingOnly;
        this.type = type;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    public void setTabs(List<HomeTabEntity> tabs) {
        if(tabs != null) {
            // Copy before clearing. The argument may be the same list this adapter holds, since
            // the constructor keeps the caller's list and getTabs returns it, and clearing first
            // would empty both.
            List<HomeTabEntity> newTabs = new ArrayList<>(tabs);
            this.tabs.clear();
            this.tabs.addAll(newTabs);
            notifyDataSetChanged();
        }
    }

    public HomeTabEntity getTab(int pos) {
        return tabs.get(pos);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
        }

        // The root of tab_title_chat must be a TextView, or this cast throws.
        TextView textView = (TextView) convertView;
        textView.setText(tabs.get(position).getName());
        return convertView;
    }

    public void showBadge(){
        if(badge != null){
            badge.setVisibility(View.VISIBLE);
        }
    }
    public void hideBadge(){
        if(badge != null){
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // setTabs always recreates the fragments.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LogUtil.d(TAG, "getItem position:" + position);
        HomeTabEntity tab = tabs.get(position);
        FollowingFragment fragment = FollowingFragment.Companion.newInstance(followingOnly,type,position);
        // Keyed by position, and each rebuild overwrites the entry. getFragment returns null for a
        // page that has not been created yet.
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position){
        return fragments.get(position);
    }

    /**
     * Returns 0 when tabs is null or no tab has this id, which is the same result as a match on
     * the first tab.
     */
    public int getPositionById(int id) {
        if(tabs == null) return 0;
        for(int i=0;i<tabs.size();i++) {
            if(tabs.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }
}
