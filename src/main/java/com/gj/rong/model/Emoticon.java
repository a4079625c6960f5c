package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/** An emoticon picture the user can send. */
public class Emoticon {
    @SerializedName("url")
    public String url;
    @SerializedName("extra")
    public String extra;
    public boolean selected;
}
