/*
 * Gson model for one gift; each field maps to the JSON key of the same name, and price stays a
 * string as received.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveGift {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("imgEffect")
    public String imgEffect;
}
