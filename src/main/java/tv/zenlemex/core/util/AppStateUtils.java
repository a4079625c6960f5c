/*
 * Tells whether this app's process is in the foreground by finding the running process named after
 * the package and checking its importance.
 */
package tv.zenlemex.core.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 应用前后台状态
 */
public final class AppStateUtils {
    private AppStateUtils() {
    }

    /** 本应用的进程在前台 */
    public static boolean isActive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a missing process list counts as not active.
        if (manager == null || manager.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // The first process whose name equals the package name decides the result; if none
            // matches, the method falls through to false.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
