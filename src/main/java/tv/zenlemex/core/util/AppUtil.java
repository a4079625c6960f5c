/*
 * Inverse of AppStateUtils.isActive, so a failed process lookup there counts as background here.
 */
package tv.zenlemex.core.util;

import android.content.Context;

public final class AppUtil {
    private AppUtil() {
    }

    /** 本应用不在前台 */
    public static boolean isBackground(Context context) {
        return !AppStateUtils.isActive(context);
    }
}
