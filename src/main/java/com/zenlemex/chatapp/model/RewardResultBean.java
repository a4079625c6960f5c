/*
 * Gson model for the coin balance and income returned after claiming a reward, both kept as
 * strings.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 领取奖励后的余额和收益
 */
public class RewardResultBean {
    @SerializedName("mf_coin")
    public String mf_coin;
    @SerializedName("mf_income")
    public String mf_income;
}
