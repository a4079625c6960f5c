// Stand-in for Tencent's QQ wallet pay SDK (openpay, billing), which cannot be had here.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import tv.zenlemex.backend.PayEndpoints;

/**
 * QQ wallet. Settings (system properties): {@code oauth.qq.installed} (default true, shared with the
 * QQ sign-in stand-in) and {@code openpay.pay.supported} (default true; false = a QQ too old to pay).
 * A payment is answered unpaid (retCode -1, cancelled) by starting the app's callbackScheme, as QQ
 * does; only a test's own {@link #succeedNextPay()} makes the next answer paid (retCode 0), which is first
 * confirmed to the app's server for the order's tokenId.
 */
public class IOpenApi {
    private static volatile boolean succeedNext;
    private final Context context;

    IOpenApi(Context context) {
        this.context = context;
    }

    public static void succeedNextPay() {
        succeedNext = true;
    }

    public boolean isMobileQQInstalled() {
        return Boolean.parseBoolean(System.getProperty("oauth.qq.installed", "true"));
    }

    public boolean isMobileQQSupportApi(String api) {
        return isMobileQQInstalled() && Boolean.parseBoolean(System.getProperty("openpay.pay.supported", "true"));
    }

    public boolean execApi(PayApi api) {
        int retCode = succeedNext ? 0 : -1;
        succeedNext = false;
        if (retCode == 0) PayEndpoints.notifyPaid(api.tokenId);
        Uri answer = Uri.parse(api.callbackScheme + "://openpay?retCode=" + retCode + "&serialNumber=" + api.serialNumber);
        context.startActivity(new Intent(Intent.ACTION_VIEW, answer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Reads QQ's answer from the callback intent; false when the intent is not one. */
    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.getQueryParameter("retCode") == null) {
            return false;
        }
        PayResponse response = new PayResponse();
        response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
        response.serialNumber = data.getQueryParameter("serialNumber");
        listener.onOpenResponse(response);
        return true;
    }
}
