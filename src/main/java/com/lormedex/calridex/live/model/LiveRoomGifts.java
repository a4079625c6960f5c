/*
 * Gson wrapper for the gifts array; gifts is null when the key is absent.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomGifts {
    @SerializedName("gifts")
    public List<LiveGift> gifts;
}
