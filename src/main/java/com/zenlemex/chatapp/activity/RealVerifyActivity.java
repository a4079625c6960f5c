/*
 * Submits a real-person verification request from a single button. The overrides give
 * BaseMFragmentActivity the layout, the title bar setup and the button's click handling. On a
 * successful reply the user sees a toast and the screen closes.
 */
package com.zenlemex.chatapp.activity;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 真人认证：提交认证，通过后可开启视频交友
 */
@Route(path = "/chat/RealVerifyActivity")
public class RealVerifyActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_real_verify;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.real_verify_title);
        // The back area in the title bar just closes the screen without sending anything.
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void setEventsListeners() {
        // The POST carries a null body. Every tap sends a new request. The subscription is
        // disposed on ON_DESTROY, so a reply arriving after the screen closes does not toast or
        // call finish.
        findViewById(R.id.btnRealVerify).setOnClickListener(v -> HttpClient.post("user/realVerify", null, BaseResponse.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        ToastUtil.showToast(R.string.real_verify_done);
                        finish();
                    }
                }));
    }
}
