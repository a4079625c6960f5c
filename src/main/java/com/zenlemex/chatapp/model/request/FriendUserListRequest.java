/*
 * Request body of integer filters for a user list: type, an age range from minAge to maxAge, cid,
 * pid, tab and a page number, each serialized by Gson under its own name.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FriendUserListRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("minAge")
    public int minAge;
    @SerializedName("maxAge")
    public int maxAge;
    @SerializedName("cid")
    public int cid;
    @SerializedName("pid")
    public int pid;
    @SerializedName("tab")
    public int tab;
    @SerializedName("page")
    public int page;
}
