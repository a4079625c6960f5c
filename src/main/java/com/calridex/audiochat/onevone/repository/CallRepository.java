/*
 * Singleton with two HttpClient POST calls, each returning an Observable of its response type: the
 * call waiting for this user, and a user's info by uid.
 */
package com.calridex.audiochat.onevone.repository;

import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 通话相关的接口
 */
public class CallRepository {
    private static final CallRepository INSTANCE = new CallRepository();

    public static CallRepository getInstance() {
        return INSTANCE;
    }

    /** 等待我接听的来电；没有时 uid 为 0 */
    public Observable<OVORequestCallModel> getRequestCall() {
        // Passes null as the request body object.
        return HttpClient.post("call/getRequestCall", null, OVORequestCallModel.class);
    }

    /** 通话对方的昵称、头像 */
    public Observable<UserInfoConfig> getUserInfo(String uid) {
        UserRequest request = new UserRequest();
        request.uid = uid;
        return HttpClient.post("user/getUserInfo", request, UserInfoConfig.class);
    }

    /**
     * Adds only uid to BaseRequest and serializes it under that name.
     */
    static class UserRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;
    }
}
