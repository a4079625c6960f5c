package com.zenlemex.chatapp.mine.setting;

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
 * 意见反馈：把写下的意见发给后台
 */
public class FeedbackActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.mine_input_page;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.advice);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.btn_mine_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        FeedbackRequest request = new FeedbackRequest();
        request.content = ((EditText) findViewById(R.id.et_mine_input)).getText().toString().trim();
        if (TextUtils.isEmpty(request.content)) {
            return;
        }
        HttpClient.post("user/feedback", request, HttpResult.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult result) {
                        ToastUtil.showToast(R.string.mine_feedback_thanks);
                        finish();
                    }
                });
    }

    static class FeedbackRequest extends BaseRequest {
        @SerializedName("content")
        String content;
    }
}
