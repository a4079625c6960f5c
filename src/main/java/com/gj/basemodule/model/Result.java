/*
 * Gson model for a long-connection message; each field takes the JSON key named in its
 * @SerializedName.
 */
package com.gj.basemodule.model;

import com.google.gson.annotations.SerializedName;

/**
 * 长连接消息：{"cmd","errno","msg"}
 */
public class Result {
    @SerializedName("cmd")
    public String cmd;
    @SerializedName("errno")
    public String errno;
    @SerializedName("msg")
    public String msg;
}
