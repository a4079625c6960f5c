/*
 * No-op IZegoLivePlayerCallback2: first remote frames and remote camera changes are ignored until
 * a subclass overrides them.
 */
package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;

/** 拉流回调，子类只覆写需要的方法 */
public class ZegoPlayerCallback implements IZegoLivePlayerCallback2 {
    @Override
    public void onRenderRemoteVideoFirstFrame(String streamID) {
    }

    @Override
    public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {
    }
}
