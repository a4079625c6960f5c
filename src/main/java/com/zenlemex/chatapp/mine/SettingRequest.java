/*
 * Request body for on/off settings; the constructor turns its boolean into value, and uid stays
 * null unless a caller sets it.
 */
package com.zenlemex.chatapp.mine;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 开关类设置的请求：value 1 开 0 关，uid 只在接口需要时填
 */
public class SettingRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("value")
    public int value;

    public SettingRequest(boolean on) {
        value = on ? 1 : 0;
    }
}
