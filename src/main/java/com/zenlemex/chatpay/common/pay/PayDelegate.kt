package com.zenlemex.chatpay.common.pay

/**
 * 支付操作代理
 */
interface PayDelegate {
    /**
     * 第三方支付app是否可用
     */
    fun isAvailable(): Boolean

    /**
     * 发起支付
     */
    fun pay(payId: String)
}
