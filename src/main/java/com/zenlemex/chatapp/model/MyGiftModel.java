/*
 * Gson model for one received gift type; num stays 0 if the JSON omits it.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/** 用户收到的一种礼物：名称和个数 */
public class MyGiftModel {
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public int num;
}
