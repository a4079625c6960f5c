/*
 * Routes a payment request to one of four delegates, each built lazily on first use from the
 * manager's activity or payType. The Alipay and WeChat paths check availability and show an
 * install hint before paying. The QQ path relies on QQPayDelegate.isAvailable for its own toasts.
 * The UnionPay path pays without a check.
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import com.zenlemex.chatpay.R
import tv.zenlemex.core.util.ToastUtil

class PayManager(
        private val activity: Activity,
        payType: Int
) {

    private val alipay by lazy {
        AlipayDelegate(activity, payType)
    }
    private val weChatPay by lazy {
        WechatPayDelegate(payType)
    }
    private val qqPay by lazy {
        QQPayDelegate(payType)
    }
    private val unionPay by lazy {
        UnionPayDelegate(payType)
    }

    fun payAlipay(money: String) {
        if (!alipay.isAvailable()) {
            ToastUtil.showToast(R.string.uninstall_alipay_tip)
            return
        }
        alipay.pay(money)
    }

    fun payWeChat(money: String) {
        if (!weChatPay.isAvailable()) {
            ToastUtil.showToast(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.pay(money)
    }

    fun payQq(order: String) {
        if (!qqPay.isAvailable()) {
            return
        }
        qqPay.pay(order)
    }

    fun payUnion(money: String) {
        unionPay.pay(money)
    }

    /**
     * Calling this before payUnion still constructs the UnionPayDelegate through the lazy
     * property.
     */
    fun cancelUnionPay() {
        unionPay.cancel()
    }
}
