/*
 * No-op IZegoRoomCallback; stream updates are ignored unless a subclass overrides onStreamUpdated.
 */
package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** 房间回调，子类只覆写需要的方法 */
public class ZegoRoomCallback implements IZegoRoomCallback {
    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID) {
    }
}
