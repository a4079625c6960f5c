/*
 * Process-wide holder of one ZegoLiveRoom that is created with the singleton; both getter pairs
 * return the same instance and the same room. setUser forwards to the static ZegoLiveRoom.setUser,
 * releaseSdk calls unInitSDK on the held room, and uploadLog only writes a log line.
 */
package com.calridex.audiochat.onevone.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

import tv.zenlemex.core.log.Logger;

/**
 * Zego SDK 的入口：一个 ZegoLiveRoom
 */
public class ZegoApi {
    private static final ZegoApi INSTANCE = new ZegoApi();
    private final ZegoLiveRoom liveRoom = new ZegoLiveRoom();

    public static ZegoApi getInstance() {
        return INSTANCE;
    }

    public static ZegoApi getZegoApi() {
        return INSTANCE;
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    public ZegoLiveRoom getZegoRoom() {
        return getLiveRoom();
    }

    public void setUser(String userId, String userName) {
        ZegoLiveRoom.setUser(userId, userName);
    }

    /** 释放 SDK 的房间与回调，之后可再次使用 */
    public void releaseSdk() {
        liveRoom.unInitSDK();
    }

    public void uploadLog() {
        Logger.info("ZegoApi", "uploadLog");
    }
}
