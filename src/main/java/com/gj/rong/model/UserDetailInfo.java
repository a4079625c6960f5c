/*
 * Gson-mapped profile of another user, as held in MsgExtraInfo.toUserInfo: prices, authentication
 * flags, body and job details, nickname and visibility. Prices, height and weight arrive as
 * strings, while age and verifyStatus are ints, and tpAuth is a boolean here, unlike the int of
 * the same name in UserAuthInfo. Fields absent from the JSON keep Java defaults: null, 0 or false.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * 某个用户的详细信息实体
 */
public class UserDetailInfo {
    /**
     * 语音通话费用
     */
    @SerializedName("voicePrice")
    public String voicePrice;
    /**
     * 性别
     */
    @SerializedName("sex")
    public String sex;
    /**
     * 视频通话费用
     */
    @SerializedName("videoPrice")
    public String videoPrice;
    /**
     * 视频认证
     */
    @SerializedName("videoAuth")
    public String videoAuth;
    /**
     * 年龄
     */
    @SerializedName("age")
    public int age;
    /**
     * 私信费用
     */
    @SerializedName("messagePrice")
    public String messagePrice;
    /**
     * 语音认证
     */
    @SerializedName("voiceAuth")
    public String voiceAuth;
    /**
     * 位置
     */
    @SerializedName("location")
    public String location;
    /**
     * 用户ID
     */
    @SerializedName("toUid")
    public String toUid;
    /**
     * 用户头像
     */
    @SerializedName("headPic")
    public String headPic;
    /**
     * 身高信息
     */
    @SerializedName("height")
    public String height;
    /**
     * 体重信息
     */
    @SerializedName("weight")
    public String weight;
    /**
     * 工作信息
     */
    @SerializedName("job")
    public String job;
    /**
     * 昵称
     */
    @SerializedName("nickname")
    public String nickname;
    /**
     * 是否真人认证
     */
    @SerializedName("tpAuth")
    public boolean tpAuth;
    /**
     * 用户数据是否可见
     */
    @SerializedName("visible")
    public boolean visible;

    /** Whether the chat shows this user's profile card. */
    @SerializedName("showCard")
    public boolean showCard;

    /**
     * An int status code; JSON without verifyStatus leaves it at 0, so a stored 0 cannot be told
     * apart from a missing value.
     */
    @SerializedName("verifyStatus")
    public int verifyStatus;
}
