/*
 * Static helpers that share one application Context, set by init, for resources, strings, colors,
 * dimensions and toasts. The calls that use the stored context need init to have run first. Toasts
 * go through runOnUiThread, which runs the code at once on the main thread and otherwise posts it
 * to a Handler on the main Looper. isFastClick keeps one last-click time shared by all callers, so
 * two checks from any two places within the window count as a fast click. Several show and string
 * methods are plain aliases of showToast and getString.
 */
package tv.zenlemex.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Collection;
import java.util.Map;

/**
 * 全局 Context、资源、Toast 与防重复点击工具
 */
public final class ToastUtil {

    /**
     * Holds the application context, never an Activity, because init stores getApplicationContext;
     * it is null until init runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime of the last isFastClick call; 0 means there has been no call yet.
     */
    private static long lastClickTime;

    private ToastUtil() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId, null);
    }

    public static float getDimension(int resId) {
        return context.getResources().getDimension(resId);
    }

    public static float dp2px(float dp) {
        // The result is not rounded: 10dp at density 2.75 gives 27.5.
        return dp * getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        // The result is rounded to the nearest pixel: 10dp at density 2.75 gives 27.5, which
        // rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getVersionCode(Context ctx) {
        try {
            // getLongVersionCode is narrowed to int, which keeps only its low 32 bits; a package
            // that is not found gives 0.
            return (int) ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * null, empty text, an empty Collection and an empty Map count as empty; any other object,
     * even an empty array, does not.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) o);
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        return false;
    }

    /**
     * 两次点击间隔小于 interval（默认 500ms）时返回 true
     */
    public static boolean isFastClick(long... interval) {
        // The optional first argument replaces the 500 ms window; any further arguments are
        // ignored.
        long limit = interval.length > 0 ? interval[0] : 500;
        long now = SystemClock.elapsedRealtime();
        // The first call ever is never fast. With the default 500 ms, calls at 1000 and 1300 ms
        // give true, and calls at 1000 and 1600 ms give false.
        boolean fast = lastClickTime != 0 && now - lastClickTime < limit;
        // The time is stored even on a fast click, so taps 300 ms apart keep counting as fast
        // however long they go on.
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; on any other thread it
        // runs later, in the order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void showToast(String message) {
        // null or empty text shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The toast uses the stored app context, so init must have run before this.
        runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * The resource text goes through showToast, so an empty string resource also shows nothing.
     */
    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showToastMessage(String message) {
        showToast(message);
    }
}
