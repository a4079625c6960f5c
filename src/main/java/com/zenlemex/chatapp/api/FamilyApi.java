/*
 * Builds the request bodies for the family endpoints and posts them through HttpClient, returning
 * each reply as an Observable for the caller to subscribe to. Most calls share the private
 * FamilyRequest and fill only the fields that call needs. The square and detail calls use their
 * own request classes instead.
 */
package com.zenlemex.chatapp.api;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.request.FamilyDetailRequest;
import com.zenlemex.chatapp.model.request.FamilySquareRequest;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;

/**
 * 家族接口：广场、加入与申请、详情与成员、入族申请的处理、邀请
 */
public class FamilyApi {

    /**
     * A single shared instance; the class keeps no state between calls.
     */
    private static final FamilyApi INSTANCE = new FamilyApi();

    public static FamilyApi getInstance() {
        return INSTANCE;
    }

    /** 家族广场，type 为 day/week/all，page 从 0 开始 */
    public Observable<FamilySquareResponse> getFamilySquare(int page, String type) {
        FamilySquareRequest request = new FamilySquareRequest();
        request.page = page;
        request.type = type;
        return HttpClient.post("family/square", request, FamilySquareResponse.class);
    }

    /** 能否加入（满员 50210） */
    public Observable<BaseResponse> joinFamily(String fid) {
        // The body carries only fid; the failure code named above arrives through the observer's
        // error path.
        return HttpClient.post("family/join", fidRequest(fid), BaseResponse.class);
    }

    /** 带理由申请加入，等族长同意 */
    public Observable<BaseResponse> applyJoinFamily(String fid, String reason) {
        // Starts from the same fid-only body as joinFamily and adds the reason.
        FamilyRequest request = fidRequest(fid);
        request.reason = reason;
        return HttpClient.post("family/apply", request, BaseResponse.class);
    }

    /** 家族信息和成员列表（家族不存在 50209） */
    public Observable<FamilyDetailResponse> getFamilyDetail(String fid, int page) {
        FamilyDetailRequest request = new FamilyDetailRequest();
        request.fid = fid;
        request.page = page;
        return HttpClient.post("family/detail", request, FamilyDetailResponse.class);
    }

    /** 族长把成员移出家族 */
    public Observable<BaseResponse> kickMember(String uid) {
        // Only uid is sent; the family is not named in the body.
        FamilyRequest request = new FamilyRequest();
        request.uid = uid;
        return HttpClient.post("family/kick", request, BaseResponse.class);
    }

    /** 我的家族收到的入族申请，新的在前 */
    public Observable<FamilyMemberResponse> getApplyList(int page) {
        // Only page is sent; the body does not say which family's applications to list.
        FamilyRequest request = new FamilyRequest();
        request.page = page;
        return HttpClient.post("family/applyList", request, FamilyMemberResponse.class);
    }

    /** 同意 uid 的申请（50211/50212 申请失效，50213 已是成员） */
    public Observable<BaseResponse> acceptApply(String uid) {
        FamilyRequest request = new FamilyRequest();
        request.uid = uid;
        return HttpClient.post("family/acceptApply", request, BaseResponse.class);
    }

    /** 拒绝 id 在 [minId, maxId] 内所有待处理的申请 */
    public Observable<BaseResponse> rejectApplies(int minId, int maxId) {
        // Both bounds are sent as given. For example, minId 3 and maxId 7 covers applications 3,
        // 4, 5, 6 and 7. If minId is above maxId, the range holds nothing.
        FamilyRequest request = new FamilyRequest();
        request.minId = minId;
        request.maxId = maxId;
        return HttpClient.post("family/rejectApplies", request, BaseResponse.class);
    }

    /** 接受入族邀请，加入邀请方的家族 */
    public Observable<BaseResponse> acceptInvite(String inviteCode) {
        FamilyRequest request = new FamilyRequest();
        // Only the invite code is sent; the family to join is not named in the body.
        request.inviteCode = inviteCode;
        return HttpClient.post("family/acceptInvite", request, BaseResponse.class);
    }

    /** 创建家族，我是族长 */
    public Observable<FamilyCreateResponse> createFamily(String name) {
        FamilyRequest request = new FamilyRequest();
        request.name = name;
        return HttpClient.post("family/create", request, FamilyCreateResponse.class);
    }

    /**
     * Shared by joinFamily and applyJoinFamily so both send fid under the same key.
     */
    private static FamilyRequest fidRequest(String fid) {
        FamilyRequest request = new FamilyRequest();
        request.fid = fid;
        return request;
    }

    /**
     * Fields stay null unless a call sets them. The numbers are Integer rather than int, so an
     * unset page, minId or maxId stays null instead of defaulting to 0.
     */
    private static class FamilyRequest extends BaseRequest {
        @SerializedName("fid")
        String fid;
        @SerializedName("uid")
        String uid;
        @SerializedName("reason")
        String reason;
        @SerializedName("name")
        String name;
        @SerializedName("inviteCode")
        String inviteCode;
        @SerializedName("page")
        Integer page;
        @SerializedName("minId")
        Integer minId;
        @SerializedName("maxId")
        Integer maxId;
    }
}
