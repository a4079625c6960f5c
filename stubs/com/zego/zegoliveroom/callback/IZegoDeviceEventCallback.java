// Stand-in for the Zego LiveRoom SDK (RTC audio/video), which cannot be had here.
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
