/*
 * Builds the login, SMS, profile and config requests and sends them through HttpClient. Each login
 * variant fills only its own LoginRequest fields and goes through the private login method. That
 * method parses data as LoginResult and stores uid and token in SessionStore before any subscriber
 * sees the response. getMyInfo and getConfig call update on the received object before it reaches
 * the subscriber.
 */
package com.zenlemex.login.http;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lormedex.user.oauth.OAuthCredentials;
import com.lormedex.user.profile.UpdateProfileRequest;
import com.zenlemex.login.model.MFConfig;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseEntity;

/**
 * 登录相关接口。各登录接口的 data 为 {@link LoginResult}，成功后 uid 和 token 存入 SessionStore，进入登录态
 */
public class LoginRepository {

    private static final LoginRepository INSTANCE = new LoginRepository();
    /**
     * Keeps the generic argument, so Gson fills data as a LoginResult instead of a generic map;
     * the plain ResponseEntity class would lose that argument.
     */
    private static final Type LOGIN_RESULT = new TypeToken<ResponseEntity<LoginResult>>() {
    }.getType();

    public static LoginRepository getInstance() {
        return INSTANCE;
    }

    public Observable<ResponseEntity> qqLogin(OAuthCredentials credentials) {
        return oauthLogin("login/qq", credentials);
    }

    public Observable<ResponseEntity> wechatLogin(OAuthCredentials credentials) {
        return oauthLogin("login/wechat", credentials);
    }

    public Observable<ResponseEntity> weiboLogin(OAuthCredentials credentials) {
        return oauthLogin("login/weibo", credentials);
    }

    /**
     * 极光一键登录，token 由 JVerification 给出
     */
    public Observable<ResponseEntity> jiguangLogin(String token) {
        LoginRequest request = new LoginRequest();
        request.token = token;
        return login("login/jiguang", request);
    }

    /**
     * 用上次登录时后台发的设备凭证登录
     */
    public Observable<ResponseEntity> loginQuick(String deviceName, String deviceSecret) {
        LoginRequest request = new LoginRequest();
        request.deviceName = deviceName;
        request.deviceSecret = deviceSecret;
        return login("login/quick", request);
    }

    /**
     * 发送短信验证码
     */
    public Observable<BaseResponse> sendSmsCode(String phone) {
        LoginRequest request = new LoginRequest();
        request.phone = phone;
        // Typed as plain BaseResponse, so nothing in the reply is kept, and no session is saved
        // because this call bypasses login.
        return HttpClient.post("login/sendSmsCode", request, BaseResponse.class);
    }

    /**
     * 手机号 + 验证码登录，新号码自动建号
     */
    public Observable<ResponseEntity> phoneLogin(String phone, String code) {
        return login("login/phone", phoneRequest(phone, code));
    }

    /**
     * 手机号 + 验证码注册，已注册的号码会被拒绝
     */
    public Observable<ResponseEntity> register(String phone, String code) {
        return login("login/register", phoneRequest(phone, code));
    }

    /**
     * 获取我的信息，并作为当前用户资料保存
     */
    public Observable<UserInfoConfig> getMyInfo() {
        // A null request gives an empty form body; update runs on each result before the
        // subscriber receives it.
        return HttpClient.post("user/getMyInfo", null, UserInfoConfig.class)
                .doOnNext(UserInfoConfig::update);
    }

    /**
     * 应用配置（MFConfig），取到后作为当前配置
     */
    public Observable<MFConfig> getConfig() {
        // Same pattern as getMyInfo: a null request, and update called on the result before it is
        // emitted.
        return HttpClient.post("config/getMFConfig", null, MFConfig.class).doOnNext(MFConfig::update);
    }

    /**
     * 修改资料（昵称、性别、生日、头像）
     */
    public Observable<BaseResponse> updateProfile(UpdateProfileRequest request) {
        return HttpClient.post("user/updateProfile", request, BaseResponse.class);
    }

    /**
     * Shared by the three OAuth logins. Only openId and accessToken are set; the other request
     * fields stay null and are left out of the body.
     */
    private Observable<ResponseEntity> oauthLogin(String path, OAuthCredentials credentials) {
        LoginRequest request = new LoginRequest();
        request.openId = credentials.openId;
        request.accessToken = credentials.accessToken;
        return login(path, request);
    }

    /**
     * Helper for phoneLogin and register, which differ only in path.
     */
    private static LoginRequest phoneRequest(String phone, String code) {
        LoginRequest request = new LoginRequest();
        request.phone = phone;
        request.code = code;
        return request;
    }

    private Observable<ResponseEntity> login(String path, LoginRequest request) {
        // doOnNext places saveSession ahead of every downstream step, so a caller's flatMap or
        // onNext already finds the session stored. The cast then hands callers a raw
        // ResponseEntity, whose data they cast back to LoginResult.
        return HttpClient.<ResponseEntity<LoginResult>>post(path, request, LOGIN_RESULT)
                .doOnNext(LoginRepository::saveSession)
                .cast(ResponseEntity.class);
    }

    private static void saveSession(ResponseEntity<LoginResult> response) {
        SessionStore.getInstance().put("uid", response.data.uid);
        SessionStore.getInstance().put("token", response.data.token);
        // Marked logged in only after both values are stored.
        AccountManager.getInstance().setLoggedIn(true);
    }

    /**
     * 登录结果：用户 id、会话 token，以及下次免验证登录（loginQuick）用的设备凭证
     */
    public static class LoginResult {
        /**
         * These keys match the data object of the login responses; saveSession reads uid and
         * token, and Login2Activity keeps deviceName and deviceSecret.
         */
        @SerializedName("uid")
        public String uid;
        @SerializedName("token")
        public String token;
        @SerializedName("deviceName")
        public String deviceName;
        @SerializedName("deviceSecret")
        public String deviceSecret;
    }

    /**
     * 登录请求：各登录方式只填自己的字段，空字段不发送
     */
    static class LoginRequest extends BaseRequest {
        /**
         * The fields are package-private and read by HttpClient through reflection under these
         * SerializedName keys. A null field is skipped, so phoneLogin, for example, sends only
         * phone and code.
         */
        @SerializedName("phone")
        String phone;
        @SerializedName("code")
        String code;
        @SerializedName("openId")
        String openId;
        @SerializedName("accessToken")
        String accessToken;
        @SerializedName("token")
        String token;
        @SerializedName("deviceName")
        String deviceName;
        @SerializedName("deviceSecret")
        String deviceSecret;
    }
}
