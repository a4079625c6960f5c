/*
 * Shows the account's security level, judged by whether a mobile number is recorded in the
 * UserInfoConfig singleton, and offers phone binding when none is. Views are looked up in
 * initMembers; refreshLevel then paints one of two states (high or low) into them. The bind button
 * opens PhoneBindActivity for a result under request code 1001. A successful result triggers
 * another refreshLevel, which re-reads the singleton so the screen can switch to the high state.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.gyf.immersionbar.ImmersionBar;

public class AccountSaleActivity extends BaseMFragmentActivity implements View.OnClickListener {

    private RelativeLayout topLayout;

    private LinearLayout saleLayout;

    private ImageView levelIcon, bottomIcon;

    private TextView levelText;

    private Button bindButton;

    private RelativeLayout backLayout;
    private TextView titleText;

    @Override
    protected void initSystemBar() {

        // Makes the status bar transparent, treats the view with id topView as the title bar, and
        // sets a white navigation bar.
        ImmersionBar.with(this).titleBar(R.id.topView, false).navigationBarColor(R.color.white).transparentStatusBar().init();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_account_sale;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initMembers() {

        // These lookups must come before initWidgets, setEventsListeners and refreshLevel, which
        // all dereference these fields.
        topLayout = findViewById(R.id.common_top_layout);
        saleLayout = findViewById(R.id.account_sale_layout);
        levelIcon = findViewById(R.id.account_sale_level_icon);
        levelText = findViewById(R.id.account_sale_level_text);
        bindButton = findViewById(R.id.account_sale_bind);
        bottomIcon = findViewById(R.id.account_sale_buttom_icon);

        topLayout.setBackgroundColor(getResources().getColor(R.color.trans));

        titleText = findViewById(R.id.tvTitle);
        backLayout = findViewById(R.id.rlBack);

        // Called only after titleText and backLayout are assigned, since initWidgets uses both.
        initWidgets();
    }

    @Override
    protected void initWidgets() {
        titleText.setText(R.string.setting_account_sale_title);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        refreshLevel();
    }

    @Override
    protected void setEventsListeners() {
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the request code used when opening PhoneBindActivity in onClick, and a
        // cancelled bind leaves the screen unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            refreshLevel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
        } else if (id == R.id.account_sale_bind) {
            gotoActivityForResult(PhoneBindActivity.class, 1001, null,null);
        }
    }

    /**
     * Reads recordMobile on every call, so it shows the high state only if the singleton was
     * updated before the refresh runs.
     */
    private void refreshLevel() {
        if (UserInfoConfig.getInstance().recordMobile) {
            saleLayout.setBackgroundResource(R.drawable.bgm_high);
            levelIcon.setImageResource(R.drawable.icon_high);
            levelText.setText(R.string.setting_account_sale_level_high);

            // Once bound, the button cannot start binding again and instead shows the stored
            // mobile number in the formatted string.
            bindButton.setEnabled(false);
            bindButton.setText(String.format(getResources().getString(R.string.setting_account_bind_content), UserInfoConfig.getInstance().mobile));
            bindButton.setTextColor(getResources().getColor(R.color.a_text_color_058249));
            bottomIcon.setImageResource(R.drawable.bgm_high_bolang);
        } else {
            saleLayout.setBackgroundResource(R.drawable.bgm_low);
            levelIcon.setImageResource(R.drawable.icon_low);
            levelText.setText(R.string.setting_account_sale_level_low);

            // Both branches set every view, so repeated refreshes on the same views never leave
            // parts of the other state behind.
            bindButton.setEnabled(true);
            bindButton.setText(R.string.setting_account_bind_tip);
            bindButton.setTextColor(getResources().getColor(R.color.a_text_color_da500e));
            bottomIcon.setImageResource(R.drawable.bgm_low_bolang);
        }
    }

}
