/*
 * A MineListActivity page whose title resource is mine_fans_medal and whose list path is
 * user/fansMedals; start opens it from an activity.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.mine.MineListActivity;

/**
 * 我的粉丝勋章
 */
public class UserFansMedalActivity extends MineListActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserFansMedalActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.mine_fans_medal;
    }

    @Override
    protected String getListPath() {
        return "user/fansMedals";
    }
}
