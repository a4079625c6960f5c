/*
 * Shows one or two list tabs in a ViewPager with a fixed indicator. The first tab's list comes
 * from getListType, which subclasses can override, and the title bar shows that tab's name. A
 * followers tab is added only when the caller allows more than following and the first tab is not
 * already followers.
 */
package com.zenlemex.chatapp.mine.others;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.HomeTabEntity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表：FollowingPagerAdapter 的标签页；只看关注时只有「关注」一页，否则还有「粉丝」
 */
public class FollowingActivity extends BaseMFragmentActivity {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_FOLLOWING_ONLY = "followingOnly";

    public static void startForResult(Activity activity, String uid, boolean followingOnly, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FollowingActivity.class)
                .putExtra(EXTRA_UID, uid).putExtra(EXTRA_FOLLOWING_ONLY, followingOnly), requestCode);
    }

    /** 各页的列表：FollowingFragment.TYPE_FOLLOWING 或 TYPE_FANS */
    protected String getListType() {
        return FollowingFragment.TYPE_FOLLOWING;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_following;
    }

    @Override
    protected void initTitleData() {
        // A missing extra counts as following only.
        boolean followingOnly = getIntent().getBooleanExtra(EXTRA_FOLLOWING_ONLY, true);
        List<HomeTabEntity> tabs = new ArrayList<>();
        boolean fans = FollowingFragment.TYPE_FANS.equals(getListType());
        // The first tab is named after its list type: followers for TYPE_FANS, following
        // otherwise.
        tabs.add(new HomeTabEntity(getString(fans ? R.string.mine_followers : R.string.mine_following), 0, getListType()));
        // With the default list and followingOnly false the tabs are following and followers; with
        // TYPE_FANS as the list there is one followers tab, whatever followingOnly is.
        if (!followingOnly && !fans) {
            tabs.add(new HomeTabEntity(getString(R.string.mine_followers), 1, FollowingFragment.TYPE_FANS));
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(tabs.get(0).getName());
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(
                (FixedIndicatorView) findViewById(R.id.following_indicator), (ViewPager) findViewById(R.id.following_pager));
        // Besides the tabs, the adapter also gets followingOnly and the list type.
        indicatorViewPager.setAdapter(new FollowingPagerAdapter(this, followingOnly, getListType(), getSupportFragmentManager(), tabs));
    }
}
