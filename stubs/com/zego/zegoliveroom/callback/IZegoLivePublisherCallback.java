// Stand-in for the Zego LiveRoom SDK (RTC audio/video), which cannot be had here.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info);
}
