/*
 * Gson model of a gift broadcast that exposes just the lock-type flag, which stays false when the
 * JSON lacks it.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/** 交友页的一条礼物广播；锁定类型的广播不展示 */
public class FriendGiftModel {
    @SerializedName("isLockTypeBroadcast")
    private boolean isLockTypeBroadcast;

    public boolean isLockTypeBroadcast() {
        return isLockTypeBroadcast;
    }
}
