// Stand-in for the Zego LiveRoom SDK (RTC audio/video), which cannot be had here.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID);
}
