/*
 * Gson-mapped gift response holding the resulting GiftMsgInfo and GiftInfo, the coin total, a
 * recharge address and an int intimacy that defaults to 0 when absent; unlike CustomExtra it is
 * not Parcelable.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物响应体实体
 */
public class GiftResponse {
    /**
     * 消息体信息实体-礼物
     */
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;
    /**
     * 礼物信息实体
     */
    @SerializedName("gift")
    public GiftInfo gift;
    /**
     * 总金币数量
     */
    @SerializedName("totalMfCoin")
    public String totalMfCoin;
    /**
     * 充值跳转地址
     */
    @SerializedName("rechargeUrl")
    public String rechargeUrl;
    /**
     * 亲密度
     */
    @SerializedName("intimacy")
    public int intimacy;

    /**
     * Builds a debug string from every field, relying on the nested objects' own toString.
     */
    @Override
    public String toString() {
        return "GiftResponeBean{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", rechargeUrl='" + rechargeUrl + '\'' +
                ", intimacy=" + intimacy +
                '}';
    }

}
