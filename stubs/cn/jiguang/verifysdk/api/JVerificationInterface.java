// Stand-in for JVerification (JiGuang carrier one-tap login), which cannot be had here.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * The carrier one-tap login. The device's own number is the setting {@code jverification.phone}
 * (a system property, default 13800138000; empty means the device has no number one-tap can use).
 * One-tap answers the token {@code "jv:" + phone}, which the backend stand-in decodes.
 */
public final class JVerificationInterface {
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_LOGIN_CANCELLED = 6002;
    public static final int CODE_PRELOGIN_SUCCESS = 7000;
    public static final int CODE_PRELOGIN_FAILED = 7001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder().build();
    private static VerifyListener listener;
    private static WeakReference<LoginAuthActivity> page = new WeakReference<>(null);

    private JVerificationInterface() {
    }

    /** Checks, without showing anything, whether one-tap can be used; answers with the masked number. */
    public static void preLogin(Context context, PreLoginListener preLoginListener) {
        String phone = devicePhone();
        MAIN.post(() -> {
            if (TextUtils.isEmpty(phone)) {
                preLoginListener.onResult(CODE_PRELOGIN_FAILED, "no phone number on this device");
            } else {
                preLoginListener.onResult(CODE_PRELOGIN_SUCCESS, mask(phone));
            }
        });
    }

    /**
     * Opens the one-tap page with the given extra buttons. The listener gets CODE_LOGIN_SUCCESS and
     * the token for each one-tap (the page stays open until {@link #dismissLoginAuthActivity()}),
     * CODE_LOGIN_CANCELLED when the user closes the page, or CODE_LOGIN_FAILED when there is no number.
     */
    public static void loginAuth(Context context, JVerifyUIConfig config, VerifyListener verifyListener) {
        if (TextUtils.isEmpty(devicePhone())) {
            MAIN.post(() -> verifyListener.onResult(CODE_LOGIN_FAILED, "no phone number on this device"));
            return;
        }
        uiConfig = config;
        listener = verifyListener;
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the one-tap page; the listener gets no answer for it. */
    public static void dismissLoginAuthActivity() {
        listener = null;
        LoginAuthActivity activity = page.get();
        if (activity != null) {
            activity.finish();
        }
    }

    static void onPageCreated(LoginAuthActivity activity) {
        page = new WeakReference<>(activity);
    }

    static void answer(int code, String content) {
        VerifyListener current = listener;
        if (code != CODE_LOGIN_SUCCESS) {
            listener = null;
        }
        if (current != null) {
            current.onResult(code, content);
        }
    }

    static String devicePhone() {
        return System.getProperty("jverification.phone", "13800138000");
    }

    static String mask(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
