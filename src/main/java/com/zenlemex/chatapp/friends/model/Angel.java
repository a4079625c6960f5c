/*
 * Gson model; isNull uses TextUtils.isEmpty, so both a null and an empty uid count as no angel.
 */
package com.zenlemex.chatapp.friends.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/** 用户的守护天使；没有天使时 uid 为空 */
public class Angel {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;

    public boolean isNull() {
        return TextUtils.isEmpty(uid);
    }
}
