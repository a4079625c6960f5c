/*
 * A Gson model holding one count, read from the num field of the reply.
 */
package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

/** 用户动态的概况：动态条数 */
public class DynamicInfoModel {
    @SerializedName("num")
    public int num;
}
