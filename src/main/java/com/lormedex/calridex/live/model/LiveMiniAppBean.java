/*
 * Gson model for the keys use, path and mpId; a missing use reads as false.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分享到微信时使用的小程序：use 为 true 时以小程序卡片分享
 */
public class LiveMiniAppBean {
    @SerializedName("use")
    public boolean use;
    @SerializedName("path")
    public String path;
    @SerializedName("mpId")
    public String mpId;
}
