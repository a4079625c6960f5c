/*
 * Wraps friend and user endpoints as HttpClient.post calls. Each returns an Observable that parses
 * the answer into a bean, a list or a plain HttpResult. The singleton keeps no state. Several user
 * calls share one SettingRequest shape built by uidRequest, whose boolean carries the follow or
 * block choice.
 */
package com.zenlemex.chatapp.friends;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.mine.SettingRequest;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.request.FriendUserListRequest;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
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

    /** 交友列表的一页（page 从 1 起） */
    public Observable<List<FriendsUserBean>> getUserList(int type, int tab, int page) {
        FriendUserListRequest request = new FriendUserListRequest();
        request.type = type;
        request.tab = tab;
        request.page = page;
        // The anonymous TypeToken subclass keeps List<FriendsUserBean> at runtime, so Gson builds
        // beans rather than raw maps; getGifts and getFamiliarRank use the same approach.
        return HttpClient.post("friends/list", request, new TypeToken<List<FriendsUserBean>>() {}.getType());
    }

    /** 向这些用户打招呼；回答招呼语 */
    public Observable<Greeting> sayHello(String[] uids) {
        GreetRequest request = new GreetRequest();
        // The uids are sent as one comma-separated string, e.g. [u1, u2] becomes "u1,u2".
        request.uids = String.join(",", uids);
        return HttpClient.post("friends/sayHello", request, Greeting.class);
    }

    public Observable<OtherUserBean> getOtherInfo(String uid) {
        // Lookups pass false; only follow and block put a real choice in the same flag.
        return HttpClient.post("user/otherInfo", uidRequest(uid, false), OtherUserBean.class);
    }

    public Observable<List<MyGiftModel>> getGifts(String uid) {
        return HttpClient.post("user/myGifts", uidRequest(uid, false), new TypeToken<List<MyGiftModel>>() {}.getType());
    }

    public Observable<List<FamiliarRankBean>> getFamiliarRank(String uid) {
        return HttpClient.post("user/familiarRank", uidRequest(uid, false), new TypeToken<List<FamiliarRankBean>>() {}.getType());
    }

    public Observable<HttpResult> follow(String uid, boolean follow) {
        return HttpClient.post("user/follow", uidRequest(uid, follow), HttpResult.class);
    }

    public Observable<HttpResult> block(String uid, boolean block) {
        return HttpClient.post("user/block", uidRequest(uid, block), HttpResult.class);
    }

    /**
     * Builds the shared request: the flag goes through SettingRequest's constructor, then the
     * target uid is set.
     */
    private static SettingRequest uidRequest(String uid, boolean on) {
        SettingRequest request = new SettingRequest(on);
        request.uid = uid;
        return request;
    }

    static class GreetRequest extends BaseRequest {
        @SerializedName("uids")
        String uids;
    }

    /** 打招呼的结果：招呼语，和这次真正打了招呼的用户（已打过的不再打） */
    public static class Greeting {
        @SerializedName("content")
        public String content;
        @SerializedName("uids")
        public List<String> uids;
    }
}
