/*
 * Process-wide singleton that keeps session strings in the private "session" preferences file,
 * looked up again on each call.
 */
package com.gj.basemodule.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/**
 * 登录会话：登录接口返回的 uid、token 等，存在 SharedPreferences 里，重启后仍在
 */
public class SessionStore {

    private static final String PREFS_NAME = "session";

    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    /**
     * @return key 对应的值，没有时为 null
     */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once, so a following get sees them, and writes
        // to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * 清除整个会话（退出登录、会话失效）
     */
    public void clear() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        // BaseApp.sContext must be set before any call.
        return BaseApp.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
