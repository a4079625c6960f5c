/*
 * Lists the gifts the user has received. It gives MineListActivity a title resource and the server
 * path the list is loaded from.
 */
package com.zenlemex.chatapp.activity;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.mine.MineListActivity;

/**
 * 我收到的礼物
 */
public class MyGiftActivity extends MineListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_my_gift;
    }

    @Override
    protected String getListPath() {
        return "user/myGifts";
    }
}
