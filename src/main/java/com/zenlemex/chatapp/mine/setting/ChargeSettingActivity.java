/*
 * Price-setting page built on MineInputActivity that posts the entered number to
 * user/setChargePrice.
 */
package com.zenlemex.chatapp.mine.setting;

import android.text.InputType;
import android.widget.EditText;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.mine.MineInputActivity;

/**
 * 收费设置：音视频通话每分钟的价格（币）
 */
public class ChargeSettingActivity extends MineInputActivity {

    @Override
    protected int getTitleRes() {
        return R.string.charge_settings;
    }

    @Override
    protected String getSubmitPath() {
        return "user/setChargePrice";
    }

    @Override
    protected int getDoneToastRes() {
        return R.string.mine_charge_saved;
    }

    @Override
    protected void initData() {
        ((EditText) findViewById(R.id.et_mine_input)).setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
