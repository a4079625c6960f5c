package com.gj.rong.model;

import com.gj.rong.message.CustomDynamicExtra;
import com.google.gson.annotations.SerializedName;

/**
 * 消息体扩展信息 JSON 实体
 */
public class MsgExtraInfo {
    /**
     * This is the default for intimacyLimit. Gson builds this class through its no-argument
     * constructor, so the initializer runs. A response without intimacyLimit keeps 1000 instead of
     * 0.
     */
    public static final int MAX_INTIMACY = 1000;
    /**
     * 亲密度等级
     */
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    /**
     * 亲密度
     */
    @SerializedName("intimacy")
    public int intimacy;
    /**
     * 卡片亲密度
     */
    @SerializedName("cardIntimacy")
    public int cardIntimacy;
    /**
     * 升级下一级需要的亲密度
     */
    @SerializedName("nextIntimacy")
    public int nextIntimacy;
    /**
     * 亲密度等级名字
     */
    @SerializedName("levelName")
    public String levelName;

    /**
     * 对方的基本信息实体
     */
    @SerializedName("toUserInfo")
    public UserDetailInfo toUserInfo;
    /**
     * 系统消息类型
     */
    @SerializedName("systemId")
    public int systemId;
    /**
     * 文本
     */
    @SerializedName("txt")
    public String txt;
    /**
     * 动态信息
     */
    @SerializedName("toMomentInfo")
    public CustomDynamicExtra toMomentInfo;
    /**
     * 是否是缘分用户
     */
    @SerializedName("isMfUser")
    public boolean mfUser;
    /**
     * 充值地址
     */
    @SerializedName("rechargeUrl")
    public String rechargeUrl;
    /**
     * 是否互相关注
     */
    @SerializedName("isAttentionTogether")
    public boolean attentionTogether;

    /** The server's id of the last message of the chat. */
    @SerializedName("lastMsgId")
    public long lastMsgId;

    /** The intimacy a female user needs before she can chat freely. */
    @SerializedName("intimacyLimit")
    public int intimacyLimit = MAX_INTIMACY;
}
