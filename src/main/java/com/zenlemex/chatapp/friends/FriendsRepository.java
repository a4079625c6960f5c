package com.zenlemex.chatapp.friends;

import com.zenlemex.chatapp.mine.SettingRequest;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.response.HttpResult;

/**
 * 交友相关接口
 */
public class FriendsRepository {

    private static final FriendsRepository INSTANCE = new FriendsRepository();

    public static FriendsRepository getInstance() {
        return INSTANCE;
    }

    /** 自动接通（女用户） */
    public Observable<HttpResult> setAutoPickup(boolean on) {
        return HttpClient.post("friends/setAutoPickup", new SettingRequest(on), HttpResult.class);
    }
}
