/*
 * Restarts the WebSocket connection on any broadcast it receives other than screen-off; which
 * actions reach it depends on how it is registered.
 */
package com.zenlemex.chatapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.websocket.service.WebSocketManager;

/** 保活：亮屏、解锁时长连接断了就重连 */
public class OnePixelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            WebSocketManager.getInstance().start(context);
        }
    }
}
