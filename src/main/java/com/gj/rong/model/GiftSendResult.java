package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a gift: the gift, the new intimacy and the sender's new balance. */
public class GiftSendResult {
    @SerializedName("gift")
    public GiftInfo gift;
    @SerializedName("intimacy")
    public int intimacy;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("nextIntimacy")
    public int nextIntimacy;
    @SerializedName("balance")
    public String balance;
}
