/*
 * Extends Result with a payload of type T that Gson fills from the "data" field.
 */
package com.gj.basemodule.model;

import com.google.gson.annotations.SerializedName;

/**
 * 带 data 的长连接消息
 */
public class ResultBean<T> extends Result {
    @SerializedName("data")
    public T data;
}
