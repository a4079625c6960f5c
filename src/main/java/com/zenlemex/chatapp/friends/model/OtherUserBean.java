/*
 * Gson model for one user's profile answer; each field maps to the JSON key in its SerializedName.
 * Call auth and price values arrive as strings, not numbers.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.dynamic.model.DynamicInfoModel;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.FamilyDetailModel;

import java.util.ArrayList;
import java.util.List;

/** 别人的资料页：资料、我是否关注/拉黑了他、通话价格（auth "-1" 为免打扰，price "0" 为免费）、相册、天使、家族 */
public class OtherUserBean {
    @SerializedName("id")
    public String id;
    @SerializedName("beautyId")
    public String beautyId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("signature")
    public String signature;
    /**
     * The viewing user's follow and block state toward this user.
     */
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("isBlack")
    public boolean isBlack;
    /**
     * These are strings, so checks against "-1" or "0" must be string comparisons, not numeric
     * ones.
     */
    @SerializedName("voiceAuth")
    public String voiceAuth;
    @SerializedName("voicePrice")
    public String voicePrice;
    @SerializedName("videoAuth")
    public String videoAuth;
    @SerializedName("videoPrice")
    public String videoPrice;
    /**
     * Gson leaves list and object fields null when the key is missing; OthersProfileFragment
     * checks baseInfo for null before using it.
     */
    @SerializedName("baseInfo")
    public ArrayList<BaseInfoModel> baseInfo;
    @SerializedName("photos")
    public List<String> photos;
    @SerializedName("angel")
    public Angel angel;
    @SerializedName("family")
    public FamilyDetailModel family;
    @SerializedName("dynamicInfo")
    public DynamicInfoModel dynamicInfo;
}
