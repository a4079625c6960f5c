/*
 * Wraps the one-to-one chat's server endpoints as Observables from HttpClient.post, one method per
 * endpoint. Each method builds a ChatRequest holding only the fields its endpoint needs and leaves
 * the rest unset. getGifts sends no request object. The shared singleton keeps no state between
 * calls.
 */
package com.gj.rong.repository;

import com.gj.rong.model.Emoticon;
import com.gj.rong.model.GiftSendResult;
import com.gj.rong.model.MsgExtraInfo;
import com.gj.rong.model.UserAuthInfo;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lormedex.calridex.live.model.LiveRoomGifts;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;

/** The one-to-one chat's server calls. */
public class ChatRepository {
    private static final ChatRepository INSTANCE = new ChatRepository();

    public static ChatRepository getInstance() {
        return INSTANCE;
    }

    /**
     * count travels as a string because the request field is declared that way.
     */
    public Observable<GiftSendResult> sendGift(String targetId, String giftId, String count) {
        ChatRequest request = new ChatRequest();
        request.targetId = targetId;
        request.giftId = giftId;
        request.count = count;
        return HttpClient.post("chat/sendGift", request, GiftSendResult.class);
    }

    /**
     * momentId is an int here, so it is always set on the request, unlike type and the string
     * fields.
     */
    public Observable<MsgExtraInfo> getChatExtraInfo(String targetId, int momentId) {
        ChatRequest request = new ChatRequest();
        request.targetId = targetId;
        request.momentId = momentId;
        return HttpClient.post("chat/extraInfo", request, MsgExtraInfo.class);
    }

    /**
     * Posts null as the body, since this endpoint takes no parameters.
     */
    public Observable<LiveRoomGifts> getGifts() {
        return HttpClient.post("chat/gifts", null, LiveRoomGifts.class);
    }

    public Observable<UserAuthInfo> getUserAuthInfo(int type) {
        ChatRequest request = new ChatRequest();
        request.type = type;
        return HttpClient.post("chat/userAuthInfo", request, UserAuthInfo.class);
    }

    /**
     * A Class cannot express List<Emoticon>, so an anonymous TypeToken subclass carries the
     * generic type to HttpClient.
     */
    public Observable<List<Emoticon>> searchEmoticons(String keyword) {
        ChatRequest request = new ChatRequest();
        request.keyword = keyword;
        return HttpClient.post("chat/emoticons", request, new TypeToken<List<Emoticon>>() {
        }.getType());
    }

    /**
     * Numbers are boxed Integers so that a field a call does not set stays null instead of reading
     * as 0.
     */
    static class ChatRequest extends BaseRequest {
        @SerializedName("targetId")
        String targetId;
        @SerializedName("giftId")
        String giftId;
        @SerializedName("count")
        String count;
        @SerializedName("momentId")
        Integer momentId;
        @SerializedName("type")
        Integer type;
        @SerializedName("keyword")
        String keyword;
    }
}
