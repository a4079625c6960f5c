/*
 * One friends-page tab as read from the JSON keys name and type; HomeMakeFriendFragment builds its
 * pages from the type.
 */
package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

/** 交友页的一个业务 tab：标题和列表类型 */
public class TabModel {
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;

    public TabModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
