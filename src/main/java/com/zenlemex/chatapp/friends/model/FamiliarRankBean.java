/*
 * Gson model; OthersProfileFragment shows only nickname, in its joined rank line.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/** 亲密度排行的一位用户 */
public class FamiliarRankBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
}
