/*
 * No-op IZegoLivePublisherCallback; publish state changes are dropped unless a subclass overrides
 * onPublishStateUpdate.
 */
package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;

import java.util.HashMap;

/** 推流回调，子类只覆写需要的方法 */
public class ZegoPublisherCallback implements IZegoLivePublisherCallback {
    @Override
    public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
    }
}
