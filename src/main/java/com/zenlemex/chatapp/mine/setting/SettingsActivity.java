/*
 * Settings hub that only routes: each of its three rows opens its own screen, and the title bar's
 * back area leaves through onBackPressed.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.Intent;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * 设置：账号安全、消息设置、关于我们
 */
public class SettingsActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void setEventsListeners() {
        // These are plain explicit intents with no extras, so nothing is passed to the target
        // screens.
        findViewById(R.id.tv_settings_account).setOnClickListener(v -> startActivity(new Intent(this, AccountSaleActivity.class)));
        findViewById(R.id.tv_settings_msg).setOnClickListener(v -> startActivity(new Intent(this, MsgSettingsActivity.class)));
        findViewById(R.id.tv_settings_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }
}
