package com.zenlemex.chatapp.mine.setting;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.google.gson.annotations.SerializedName;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResult;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 收费设置：音视频通话每分钟的价格（币）
 */
public class ChargeSettingActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.mine_input_page;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.charge_settings);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        ((EditText) findViewById(R.id.et_mine_input)).setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.btn_mine_submit).setOnClickListener(v -> save());
    }

    private void save() {
        String price = ((EditText) findViewById(R.id.et_mine_input)).getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            return;
        }
        PriceRequest request = new PriceRequest();
        request.price = Integer.parseInt(price);
        HttpClient.post("user/setChargePrice", request, HttpResult.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult result) {
                        ToastUtil.showToast(R.string.mine_charge_saved);
                        finish();
                    }
                });
    }

    static class PriceRequest extends BaseRequest {
        @SerializedName("price")
        int price;
    }
}
