// Stand-in for the Alipay SDK's payment call (billing), which cannot be had here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.backend.PayEndpoints;

/**
 * The Alipay cashier. It answers unpaid: resultStatus 6001 (the user cancelled). Only a test's own
 * {@link #answerNext(String)} gives the next payment another status (9000 paid, 8000 processing, 4000 failed).
 * A paid payment is first confirmed to the app's server, as Alipay's notify does.
 */
public class PayTask {
    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Answers "resultStatus={..};memo={..};result={..}"; a paid answer names the order's out_trade_no. */
    public String pay(String orderInfo, boolean showLoading) {
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        if (status.equals("9000")) {
            Matcher tradeNo = Pattern.compile("out_trade_no=([^&]*)").matcher(orderInfo);
            String no = tradeNo.find() ? tradeNo.group(1) : "";
            PayEndpoints.notifyPaid(no);
            return "resultStatus={9000};memo={};result={{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + no + "\"}}}";
        }
        String memo = status.equals("6001") ? "用户中途取消" : status.equals("8000") ? "正在处理中" : "支付失败";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
