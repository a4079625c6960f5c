package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户认证信息实体
 */
public class UserAuthInfo {
    /**
     * 音频认证文件地址
     */
    @SerializedName("audioUrl")
    public String audioUrl;
    /**
     * 音频审核状态
     */
    @SerializedName("audioStatus")
    public int audioStatus;
    /**
     * 真人认证状态
     */
    @SerializedName("isTPAuth")
    public int tpAuth;
    /**
     * 认证照片
     */
    @SerializedName("authPic")
    public String authPic;
    /**
     * 音频文件长度
     */
    @SerializedName("audioLength")
    public int audioLength;
    /**
     * 金币
     */
    @SerializedName("mfCoin")
    public String mfCoin;
    /**
     * 钻豆
     */
    @SerializedName("coin")
    public String coin;
}
