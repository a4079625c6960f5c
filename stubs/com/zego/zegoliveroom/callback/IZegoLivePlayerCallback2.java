// Stand-in for the Zego LiveRoom SDK (RTC audio/video), which cannot be had here.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback2 {
    void onRenderRemoteVideoFirstFrame(String streamID);

    void onRemoteCameraStatusUpdate(String streamID, int status, int reason);
}
