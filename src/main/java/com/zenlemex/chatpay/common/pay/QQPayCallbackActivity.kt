/*
 * Hands the intent QQ started this page with to the QQ payment in progress, if any, then closes at
 * once.
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import android.os.Bundle

/**
 * QQ钱包支付回调页：QQ以 callbackScheme 启动本页，本页把结果交给正在进行的QQ支付后关闭
 */
class QQPayCallbackActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QQPayDelegate.paying?.handleIntent(intent)
        finish()
    }
}
