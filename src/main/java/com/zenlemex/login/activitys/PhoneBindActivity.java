/*
 * Binds a phone number by SMS code. The send button requests a code and moves focus to the code
 * field. The confirm button binds the number, refetches my info (which getMyInfo passes to
 * UserInfoConfig.update), broadcasts BindSuccessEvent over EventBus and closes with RESULT_OK.
 */
package com.zenlemex.login.activitys;

import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.login.http.LoginRepository;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.BaseResponse;

/**
 * 绑定手机：手机号 + 短信验证码，绑定成功后刷新我的资料、发出 BindSuccessEvent 并 RESULT_OK 返回
 */
public class PhoneBindActivity extends BaseMFragmentActivity {

    /** 手机绑定成功 */
    public static class BindSuccessEvent {
    }

    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mine_phone_bind_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        // The edit fields are looked up here; the click lambdas set up in setEventsListeners read
        // them only when a button is clicked.
        phoneEdit = findViewById(R.id.et_bind_phone);
        codeEdit = findViewById(R.id.et_bind_code);
    }

    @Override
    protected void setEventsListeners() {
        // Requests a code for whatever number is in the field at click time; on success, focus
        // moves to the code field so the user can type the code.
        findViewById(R.id.btn_bind_send_code).setOnClickListener(v -> LoginRepository.getInstance()
                .sendSmsCode(phoneEdit.getText().toString().trim())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        codeEdit.requestFocus();
                    }
                }));
        findViewById(R.id.btn_bind_confirm).setOnClickListener(v -> bind());
    }

    private void bind() {
        // Both steps are chained, so the event and the result are produced only after the binding
        // and the profile refresh both succeed; disposal on ON_DESTROY stops the chain if the page
        // closes first.
        MineRepository.getInstance().bindPhone(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim())
                .flatMap(result -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // Posted before finish, so subscribers elsewhere learn of the binding even
                        // if they do not receive this page's result.
                        EventBus.getDefault().post(new BindSuccessEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
