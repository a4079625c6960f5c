/*
 * Keeps two per-user booleans in the user_settings SharedPreferences file. Each key is a fixed
 * prefix plus the uid, so each account on the device has its own values. Both read as false until
 * they are written.
 */
package com.zenlemex.chatapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/** 本机按用户记住的提示设置：「赚钱」弹窗已弹过、「不再提示」 */
public class UserSettingsStore {
    private static final UserSettingsStore INSTANCE = new UserSettingsStore();

    public static UserSettingsStore getInstance() {
        return INSTANCE;
    }

    public boolean isAutoPickupShown(String uid) {
        return prefs().getBoolean("autoPickupShown_" + uid, false);
    }

    public void markAutoPickupShown(String uid) {
        // apply updates the in-memory value at once, so isAutoPickupShown returns true immediately
        // afterwards.
        prefs().edit().putBoolean("autoPickupShown_" + uid, true).apply();
    }

    public boolean isNoShowAgain(String uid) {
        return prefs().getBoolean("noShowAgain_" + uid, false);
    }

    /**
     * Unlike markAutoPickupShown, this can also write false, which turns the prompt back on for
     * that uid.
     */
    public void setNoShowAgain(String uid, boolean noShowAgain) {
        prefs().edit().putBoolean("noShowAgain_" + uid, noShowAgain).apply();
    }

    private static SharedPreferences prefs() {
        // Reads BaseApp.sContext on each call, so it must be set before any method here runs.
        return BaseApp.sContext.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }
}
