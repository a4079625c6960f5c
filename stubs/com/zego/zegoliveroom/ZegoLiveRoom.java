// Stand-in for the Zego LiveRoom SDK (RTC audio/video), which cannot be had here. A plain device
// stand-in: login and publish succeed, nothing is captured or rendered. The rooms' remote streams are
// kept here; remoteJoin/remoteLeave are the other party publishing and stopping, as the cloud reports them.
// Only a test's own failNextLogin(code) makes the next room login fail. The camera's and preview's on/off are kept.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZegoLiveRoom {
    private static final Map<String, List<String>> ROOM_STREAMS = new ConcurrentHashMap<>();
    private static final List<ZegoLiveRoom> INSTANCES = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private String roomId;
    private final Map<String, Object> playing = new ConcurrentHashMap<>();
    private boolean mic = true;
    private boolean camera = true;
    private boolean preview;
    private static volatile int nextLoginError;

    public ZegoLiveRoom() {
        INSTANCES.add(this);
    }

    public static boolean setUser(String id, String name) { return true; }

    /** The next loginRoom answers this error code (0: success). */
    public static void failNextLogin(int errorCode) { nextLoginError = errorCode; }

    /** The other party's stream "s-uid-room" appears in the room. */
    public static void remoteJoin(String roomId, String uid) {
        String stream = "s-" + uid + "-" + roomId;
        ROOM_STREAMS.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>()).add(stream);
        for (ZegoLiveRoom room : INSTANCES) room.streamUpdated(roomId, 2001, stream);
    }

    public static void remoteLeave(String roomId, String uid) {
        String stream = "s-" + uid + "-" + roomId;
        List<String> streams = ROOM_STREAMS.get(roomId);
        if (streams != null) streams.remove(stream);
        for (ZegoLiveRoom room : INSTANCES) room.streamUpdated(roomId, 2002, stream);
    }

    private void streamUpdated(String room, int type, String stream) {
        main.post(() -> {
            if (room.equals(roomId) && roomCallback != null) roomCallback.onStreamUpdated(type, infos(List.of(stream)), room);
        });
    }

    private static ZegoStreamInfo[] infos(List<String> streams) {
        ZegoStreamInfo[] infos = new ZegoStreamInfo[streams.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ZegoStreamInfo();
            infos[i].streamID = streams.get(i);
        }
        return infos;
    }

    /**
     * Role and room name are ignored in this stub, and the login fails only after failNextLogin.
     * The Zego SDK's login can fail on its own, on network or authentication errors.
     */
    public boolean loginRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        int error = nextLoginError;
        nextLoginError = 0;
        roomId = error == 0 ? roomID : null;
        List<String> streams = ROOM_STREAMS.getOrDefault(roomID, List.of());
        main.post(() -> callback.onLoginCompletion(error, error == 0 ? infos(streams) : null));
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        playing.clear();
        return true;
    }

    /**
     * Title and flag are ignored, and state 0 (success) is always posted. The Zego SDK reports a
     * nonzero state code when publishing fails.
     */
    public boolean startPublishing(String streamID, String title, int flag) {
        main.post(() -> {
            if (publisherCallback != null) publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<>());
        });
        return true;
    }

    /**
     * Nothing is being sent, so this has no effect in this stub. In the Zego SDK it stops the
     * published stream.
     */
    public boolean stopPublishing() {
        return true;
    }

    public boolean startPlayingStream(String streamID, Object view) {
        playing.put(streamID, view == null ? "" : view);
        main.post(() -> {
            if (view != null && playerCallback != null) playerCallback.onRenderRemoteVideoFirstFrame(streamID);
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playing.remove(streamID);
        return true;
    }

    public boolean updatePlayView(String streamID, TextureView view) {
        if (playing.containsKey(streamID) && view != null) playing.put(streamID, view);
        return true;
    }
    /**
     * In this stub this only logs out and clears the three callbacks. The Zego SDK's unInitSDK
     * also shuts down its engine.
     */
    public boolean unInitSDK() {
        logoutRoom();
        publisherCallback = null;
        roomCallback = null;
        playerCallback = null;
        return true;
    }

    public boolean isPlaying(String streamID) { return playing.containsKey(streamID); }
    public boolean isMicEnabled() { return mic; }
    public boolean isCameraEnabled() { return camera; }
    public boolean isPreviewing() { return preview; }
    public void enableMic(boolean enable) { mic = enable; }
    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) { publisherCallback = callback; }
    public void setZegoRoomCallback(IZegoRoomCallback callback) { roomCallback = callback; }
    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) { playerCallback = callback; }

    // the devices and renderers: nothing is captured or drawn
    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) { }
    public boolean enableCamera(boolean enable) { camera = enable; return true; }
    public void setBuiltInSpeakerOn(boolean on) { }
    public boolean setPreviewView(Object view) { return true; }
    public boolean startPreview() { preview = true; return true; }
    public boolean stopPreview() { preview = false; return true; }
    public boolean setPlayVolume(int volume) { return true; }
    public boolean activateVideoPlayStream(String streamID, boolean active) { return true; }
    public boolean activateAudioPlayStream(String streamID, boolean active) { return true; }
    public void enableAECWhenHeadsetDetected(boolean enable) { }
    public boolean enableBeautifying(int feature) { return true; }
    public boolean setPreviewViewMode(int mode) { return true; }
    public boolean setViewMode(int mode, String streamID) { return true; }
    public boolean setFrontCam(boolean front) { return true; }
}
