/*
 * Registers a new number by reusing the whole Login2Activity flow with another layout and with
 * requestLogin pointed at the register endpoint. Device credentials and last-user info are
 * therefore stored the same way as after a login.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;
import tv.zenlemex.core.network.response.ResponseEntity;

/**
 * 注册新手机号：与手机号登录相同的验证码流程，走注册接口（已注册的号码会被拒绝），成功后 RESULT_OK 返回
 */
public class Register1Activity extends Login2Activity {

    /**
     * @param fromType 来源（LoginActivity 传 0），本页不区分来源
     */
    public static void start(Activity activity, int fromType) {
        activity.startActivityForResult(new Intent(activity, Register1Activity.class), LoginActivity.REQUEST_REGISTER);
    }

    /**
     * The layout must provide et_phone, et_code, btn_get_code and btn_submit, because the
     * inherited initViews and bindClickListeners look them up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register1;
    }

    @Override
    protected Observable<ResponseEntity> requestLogin(String phone, String code) {
        return LoginRepository.getInstance().register(phone, code);
    }
}
