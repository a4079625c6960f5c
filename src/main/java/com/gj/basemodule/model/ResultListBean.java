/*
 * Gson target for a Result message whose "data" field is a list of T.
 */
package com.gj.basemodule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data 为列表的长连接消息
 */
public class ResultListBean<T> extends Result {
    @SerializedName("data")
    public List<T> data;
}
