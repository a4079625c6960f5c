/*
 * Native hooks called by a web page's JS bridge: coin count, follow state, coin refresh, bag
 * refresh and status changes.
 */
package com.zenlemex.chatapp.common.jsbridge;

/** 网页经 JS 桥通知原生的变化 */
public abstract class JsBridgeCallback {
    public abstract void onCoinChanged(int coinCount);

    public abstract void onFollowChanged(boolean hasFollow, String targetUserId, String desc);

    public abstract void refreshCoin(String openUrl);

    public abstract void onRefreshBag(int type);

    public abstract void onStatusChanged(int status);
}
