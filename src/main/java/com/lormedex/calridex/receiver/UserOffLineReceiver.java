/*
 * Receiver that calls the registered callback on every broadcast it gets, without reading the
 * intent's action or extras; with no callback set it does nothing.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 账号在别处登录、被挤下线的广播（action_user_offline） */
public class UserOffLineReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onChanged();
    }

    private ReceiverCallback callback;

    public void setReceiverCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onChanged();
        }
    }
}
