/*
 * Builds the server calls for the user's privacy and reminder settings and for phone binding. Each
 * switch method sends a SettingRequest holding 1 for true and 0 for false to its own user/ path.
 * Each method returns the HttpResult Observable for the caller to subscribe to.
 */
package com.zenlemex.chatapp.mine;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResult;

/**
 * 「我的」的隐私和提醒设置
 */
public class MineRepository {

    /**
     * The one shared instance; it keeps no state, so all callers use the same object.
     */
    private static final MineRepository INSTANCE = new MineRepository();

    public static MineRepository getInstance() {
        return INSTANCE;
    }

    /**
     * hideFamiliarRank(true) posts value 1 to user/hideFamiliarRank, and false posts 0.
     */
    public Observable<HttpResult> hideFamiliarRank(boolean hide) {
        return HttpClient.post("user/hideFamiliarRank", new SettingRequest(hide), HttpResult.class);
    }

    public Observable<HttpResult> hideAngel(boolean hide) {
        return HttpClient.post("user/hideAngel", new SettingRequest(hide), HttpResult.class);
    }

    public Observable<HttpResult> hideGift(boolean hide) {
        return HttpClient.post("user/hideGift", new SettingRequest(hide), HttpResult.class);
    }

    public Observable<HttpResult> hideLevel(boolean hide) {
        return HttpClient.post("user/hideLevel", new SettingRequest(hide), HttpResult.class);
    }

    public Observable<HttpResult> setOfflineRemind(boolean on) {
        return HttpClient.post("user/setOfflineRemind", new SettingRequest(on), HttpResult.class);
    }

    public Observable<HttpResult> hideAttention(boolean hide) {
        return HttpClient.post("user/hideAttention", new SettingRequest(hide), HttpResult.class);
    }

    /**
     * The only switch call that fills uid; the others leave it unset.
     */
    public Observable<HttpResult> setShowRechargeRecord(String uid, boolean show) {
        SettingRequest request = new SettingRequest(show);
        request.uid = uid;
        return HttpClient.post("user/setShowRechargeRecord", request, HttpResult.class);
    }

    /** 用短信验证码绑定手机 */
    public Observable<HttpResult> bindPhone(String phone, String code) {
        BindPhoneRequest request = new BindPhoneRequest();
        request.phone = phone;
        request.code = code;
        return HttpClient.post("user/bindPhone", request, HttpResult.class);
    }

    /**
     * Phone and code are sent under these keys as given, with no trimming or checks here.
     */
    static class BindPhoneRequest extends BaseRequest {
        @SerializedName("phone")
        String phone;
        @SerializedName("code")
        String code;
    }
}
