/*
 * Static helpers that each build a small map and send it under a command name through
 * WebSocketManager; none of them waits for a reply. cancelCall and refuseCall carry their text
 * under the key extra, and refuseCall also adds uid.
 */
package com.calridex.audiochat.onevone.helper;

import com.gj.basemodule.websocket.service.WebSocketManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 一对一通话的信令：经长连接发给服务端，结果由服务端推送（onRequestCall、onAcceptCall、onStopCall…）
 */
public class CallHelper {

    /** 呼叫 uid；roleType 0 视频、1 语音、2 视频约会 */
    public static void requestCall(String uid, int roleType) {
        // The type key carries roleType unchanged.
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("type", roleType);
        send("requestCall", data);
    }

    /** 主叫方通话中的心跳 */
    public static void sendHeartbeat() {
        send("heartbeat", new HashMap<>());
    }

    /** 主叫方取消呼叫；reason 为 phone、timeout 或 null（挂断） */
    public static void cancelCall(String reason) {
        // A null reason is still put under extra, because HashMap accepts null values.
        send("cancelCall", extra(reason));
    }

    /** 接听，roomId 为主叫方 uid */
    public static void acceptCall(String roomId) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", roomId);
        send("acceptCall", data);
    }

    /** 拒接 toUid 的来电 */
    public static void refuseCall(String toUid, String tips) {
        Map<String, Object> data = extra(tips);
        data.put("uid", toUid);
        send("refuseCall", data);
    }

    /** 通话中挂断 */
    public static void stopCall() {
        send("stopCall", new HashMap<>());
    }

    public static void sendCallError(int errorno, String msg) {
        Map<String, Object> data = new HashMap<>();
        // The key is errno, while the parameter is named errorno.
        data.put("errno", errorno);
        data.put("msg", msg);
        send("callError", data);
    }

    /**
     * Returns a new mutable map, so refuseCall can add more keys to it.
     */
    private static Map<String, Object> extra(String extra) {
        Map<String, Object> data = new HashMap<>();
        data.put("extra", extra);
        return data;
    }

    private static void send(String cmd, Map<String, Object> data) {
        WebSocketManager.getInstance().send(cmd, data);
    }
}
