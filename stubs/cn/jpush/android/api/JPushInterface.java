// Stand-in for JPush (JiGuang push), which cannot be had here: no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

/** Keeps the alias in memory and gives this install a stable registration id. */
public final class JPushInterface {
    private static volatile String alias;

    private JPushInterface() {
    }

    /** Sets the push alias (null leaves it as it is, as do the tags, which nothing here reads). */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> tags, TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (callback != null) {
            // Answers 0 at once; JPush answers later, once its server replies.
            callback.gotResult(0, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }

    /** A per-install id, made once and kept in the app's data. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
