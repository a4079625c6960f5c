/*
 * Empty IZegoDeviceEventCallback; device errors are ignored unless a subclass overrides
 * onDeviceError.
 */
package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;

/** 设备事件回调，子类只覆写需要的方法 */
public class DeviceEventCallbackAdapter implements IZegoDeviceEventCallback {
    @Override
    public void onDeviceError(String deviceName, int errorCode) {
    }
}
