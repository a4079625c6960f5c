/*
 * Reads strings from any private preferences file but writes only to the default "cfg" file.
 */
package com.gj.basemodule.utils;

import android.content.Context;

/**
 * SharedPreferences 读写，默认文件为 "cfg"
 */
public final class PreferenceUtils {
    private static final String DEFAULT_FILE = "cfg";

    private PreferenceUtils() {
    }

    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_FILE, key);
    }

    public static String getString(Context context, String file, String key) {
        // Returns null when the key is absent.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply() makes the value visible to the next read at once and saves it to disk in the
        // background.
        context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
