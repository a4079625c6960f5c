// Stand-in for the WeChat open SDK's pay (billing), which cannot be had here.
package com.tencent.mm.opensdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import tv.zenlemex.backend.PayEndpoints;

/**
 * WeChat. Setting: {@code oauth.wechat.installed} (system property, default true, shared with the
 * WeChat sign-in stand-in). A payment is answered unpaid (errCode -2, cancelled) on the main thread;
 * only a test's own {@link #succeedNextPay()} makes the next answer paid (errCode 0), which is first confirmed
 * to the app's server for the order's prepayId.
 */
public class IWXAPI {
    private static volatile boolean succeedNext;

    IWXAPI() {
    }

    public static void succeedNextPay() {
        succeedNext = true;
    }

    public boolean isWXAppInstalled() {
        return Boolean.parseBoolean(System.getProperty("oauth.wechat.installed", "true"));
    }

    /** Opens WeChat's cashier for the signed request; the answer goes to the handler. */
    public boolean sendReq(PayReq req, IWXAPIEventHandler handler) {
        BaseResp resp = new BaseResp();
        resp.errCode = succeedNext ? 0 : -2;
        succeedNext = false;
        if (resp.errCode == 0) PayEndpoints.notifyPaid(req.prepayId);
        new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
        return true;
    }
}
