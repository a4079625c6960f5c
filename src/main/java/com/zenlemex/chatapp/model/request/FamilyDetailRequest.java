/*
 * Request body that carries a family's fid and a page number, serialized by Gson under those two
 * keys.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyDetailRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("page")
    public int page;
}
