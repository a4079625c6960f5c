package com.zenlemex.chatpay.common.pay

/**
 * 一次支付的结果。channel：0 支付宝，1 微信，2 QQ钱包，3 银联
 */
data class PayResultEvent(val channel: Int, val payType: Int, val orderNo: String, val success: Boolean)
