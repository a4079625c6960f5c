/*
 * Base screen for pages that submit one trimmed text field. Subclasses give the title, the
 * endpoint and the toast shown on success. A tap on the submit button posts the text to that
 * endpoint, and a result brings the toast and closes the page.
 */
package com.zenlemex.chatapp.mine;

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
 * 只提交一项内容的「我的」页面（意见反馈、收费设置）：写下后发给后台，成功后提示并关闭
 */
public abstract class MineInputActivity extends BaseMFragmentActivity {

    protected abstract int getTitleRes();

    /** 提交接口，内容放在参数 value 里 */
    protected abstract String getSubmitPath();

    /**
     * String resource for the toast shown once the server returns a result.
     */
    protected abstract int getDoneToastRes();

    @Override
    protected int getLayoutRes() {
        return R.layout.mine_input_page;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getTitleRes());
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.btn_mine_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        InputRequest request = new InputRequest();
        // Trimming first means text of only spaces counts as empty and is not sent.
        request.value = ((EditText) findViewById(R.id.et_mine_input)).getText().toString().trim();
        if (TextUtils.isEmpty(request.value)) {
            return;
        }
        HttpClient.post(getSubmitPath(), request, HttpResult.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult result) {
                        ToastUtil.showToast(getDoneToastRes());
                        finish();
                    }
                });
    }

    static class InputRequest extends BaseRequest {
        @SerializedName("value")
        String value;
    }
}
