/*
 * Logs in with a phone number and an SMS code. One button asks the server for a code; the other
 * submits both and, on success, chains a my-info fetch before it returns RESULT_OK. Subclasses
 * change only the submit endpoint by overriding requestLogin, so Register1Activity reuses the rest
 * of the flow. The device credentials from the login result and the fetched nickname and avatar
 * are written into AppConfig for the next login.
 */
package com.zenlemex.login.activitys;

import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseEntity;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 手机号 + 短信验证码登录。登录成功后取我的信息（LoginActivity 据此决定去首页还是完善资料），RESULT_OK 返回
 */
public class Login2Activity extends LoginBaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.btn_get_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * The phone is sent as typed after trimming; success only shows a toast, and the user enters
     * the code by hand.
     */
    private void sendCode() {
        LoginRepository.getInstance().sendSmsCode(phoneEdit.getText().toString().trim())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        ToastUtil.showToast(R.string.login_code_sent);
                    }
                });
    }

    private void submit() {
        // Order matters here. LoginRepository's login calls have already stored uid and token
        // before doOnNext runs, rememberDevice then stores the device credentials, and only after
        // that is my info fetched. A failure at any step skips the rest, and RESULT_OK is not set.
        requestLogin(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim())
                .doOnNext(Login2Activity::rememberDevice)
                .flatMap(response -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfo) {
                        // Nickname and avatar come from the freshly fetched info, not from the
                        // login response.
                        AppConfig.getInstance().updateLastLoginUserNickname(userInfo.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(userInfo.headPic);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * 记下设备凭证，下次在登录页“继续登录”（平台 5）免验证码登录
     */
    private static void rememberDevice(ResponseEntity response) {
        // The cast relies on LoginRepository parsing every login response with LoginResult as
        // data, so any requestLogin override must return a response from one of its login
        // endpoints.
        LoginRepository.LoginResult result = (LoginRepository.LoginResult) response.data;
        AppConfig config = AppConfig.getInstance();
        config.lastLoginName = result.deviceName;
        config.lastLoginSecret = result.deviceSecret;
        config.updateLastLoginUserPlatform(5);
    }

    /**
     * 提交手机号和验证码（登录接口；注册页换成注册接口）
     */
    protected Observable<ResponseEntity> requestLogin(String phone, String code) {
        return LoginRepository.getInstance().phoneLogin(phone, code);
    }
}
