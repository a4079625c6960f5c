/*
 * Broadcast receiver that passes the int "type" extra of a login-status broadcast to one
 * registered callback.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 登录状态改变的广播（login_status_change_action）；type 1 为登录，登录页发出时不带 type */
public class LoginStatusChangeReceiver extends BroadcastReceiver {

    public interface Callback {
        void loginChange(int type);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            // A broadcast without the extra reaches the callback as 1, and with no callback set
            // the broadcast is dropped.
            callback.loginChange(intent.getIntExtra("type", 1));
        }
    }
}
