// Stand-in for the UnionPay SDK (billing), which cannot be had here.
package com.unionpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tv.zenlemex.backend.PayEndpoints;

/**
 * The UnionPay cashier. A payment is answered unpaid ("cancel") on the main thread; only a test's
 * own {@link #succeedNextPay()} makes the next answer "success", which is first confirmed to the app's server
 * for the order's tn.
 */
public final class UPPayAssistEx {
    private static volatile boolean succeedNext;

    private UPPayAssistEx() {
    }

    public interface ResultListener {
        /** payResult: "success", "fail" or "cancel". */
        void onResult(String payResult);
    }

    public static void succeedNextPay() {
        succeedNext = true;
    }

    /** Opens the cashier for the order's transaction number tn; mode "00" is the live system. */
    public static void startPay(Context context, String tn, String mode, ResultListener listener) {
        String result = succeedNext ? "success" : "cancel";
        succeedNext = false;
        if (result.equals("success")) PayEndpoints.notifyPaid(tn);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }
}
