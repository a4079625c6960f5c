/*
 * Request body for one page of the family square listing, filtered by a string type, with both
 * fields serialized by Gson.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilySquareRequest extends BaseRequest {
    @SerializedName("page")
    public int page;
    @SerializedName("type")
    public String type;
}
