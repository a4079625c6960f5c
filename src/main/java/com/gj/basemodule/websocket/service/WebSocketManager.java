/*
 * Keeps at most one OkHttp WebSocket to the server, opened only when HttpClient has a token. start
 * and send connect when no socket exists, each text message received goes to MessageBus, and a
 * failure or close clears the field so the next send reconnects. Access to the socket field is
 * synchronized because OkHttp calls the listener on its own threads.
 */
package com.gj.basemodule.websocket.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.network.HttpClient;

/**
 * 与服务端的长连接：登录后连接 {baseUrl}socket?token=..，收到的消息交给 {@link MessageBus}
 */
public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    private static final WebSocketManager INSTANCE = new WebSocketManager();

    private WebSocket socket;
    /** 通话中：通话模块经此告知长连接 */
    private boolean inCall;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        // The context is not used; connecting needs only HttpClient's token and base URL.
        connect();
    }

    private synchronized void connect() {
        String token = HttpClient.getToken();
        // Does nothing while a socket exists, even one still opening, or when there is no token.
        if (socket != null || token == null || token.isEmpty()) {
            return;
        }
        Request request = new Request.Builder().url(HttpClient.getBaseUrl() + "socket?token=" + token).build();
        socket = HttpClient.getClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                MessageBus.getInstance().dispatch(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Logger.warn(TAG, "socket failure: " + t);
                closed(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket);
            }
        });
    }

    public synchronized void stop() {
        if (socket != null) {
            // 1000 is the normal-closure code; clearing the field at once makes the later onClosed
            // for this socket change nothing.
            socket.close(1000, null);
            socket = null;
        }
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    /**
     * 向服务端发送 {"cmd":cmd,"data":data}；未连接时先连接
     */
    public synchronized boolean send(String cmd, Object data) {
        connect();
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", cmd);
        frame.add("data", new Gson().toJsonTree(data));
        // true means OkHttp accepted the frame, not that the server received it; with no token
        // there is no socket and the result is false.
        return socket != null && socket.send(frame.toString());
    }

    /**
     * 账号变化后以新的登录态重连
     */
    public void restart() {
        stop();
        connect();
    }

    private synchronized void closed(WebSocket webSocket) {
        // The identity check stops a late callback from a stopped socket from clearing the one
        // restart opened.
        if (socket == webSocket) {
            socket = null;
        }
    }
}
