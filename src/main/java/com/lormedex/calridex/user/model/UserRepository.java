/*
 * Singleton that posts two on/off settings, each wrapped in a SettingRequest, to their own paths
 * and returns the HttpClient Observable of HttpResult as is for the caller to subscribe to.
 */
package com.lormedex.calridex.user.model;

import com.zenlemex.chatapp.mine.SettingRequest;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.response.HttpResult;

/**
 * 主播的设置：消费榜、直接 PK
 */
public class UserRepository {

    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /** 成功时 message 为后台给出的提示 */
    public Observable<HttpResult> setShowCostRank(boolean show) {
        return HttpClient.post("user/setShowCostRank", new SettingRequest(show), HttpResult.class);
    }

    public Observable<HttpResult> setOpenDirectPk(boolean open) {
        return HttpClient.post("user/setOpenDirectPk", new SettingRequest(open), HttpResult.class);
    }
}
