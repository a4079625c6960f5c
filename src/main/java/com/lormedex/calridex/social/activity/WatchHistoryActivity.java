/*
 * A MineListActivity page titled by watch_history whose list path is live/watchHistory; start
 * opens it from any Context.
 */
package com.lormedex.calridex.social.activity;

import android.content.Context;
import android.content.Intent;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.mine.MineListActivity;

/**
 * 我看过的直播
 */
public class WatchHistoryActivity extends MineListActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchHistoryActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.watch_history;
    }

    @Override
    protected String getListPath() {
        return "live/watchHistory";
    }
}
