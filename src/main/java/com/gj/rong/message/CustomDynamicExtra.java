package com.gj.rong.message;

import com.google.gson.annotations.SerializedName;

/** The moment a chat was opened from, shown as a card in the chat. */
public class CustomDynamicExtra {
    @SerializedName("momentId")
    public int momentId;
}
