/*
 * Singleton wrapper over the payment endpoints. One call loads the recharge list, and one call per
 * channel turns a payId into that channel's order or parameters, each sent as a request carrying
 * only payId.
 */
package com.zenlemex.chatpay.common.pay

import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest

/**
 * 充值接口：充值项与各支付渠道的订单，payId 为所选充值项的金额
 */
class PayService private constructor() {

    /**
     * Sends no request body.
     */
    fun requestRechargeList(): Observable<PayData> =
            HttpClient.post("pay/rechargeList", null, PayData::class.java)

    /** PayTask.pay 会阻塞，订单在 io 线程交出 */
    fun requestAlipayOrder(payId: String): Observable<AlipayOrder> =
            HttpClient.post<AlipayOrder>("pay/alipayOrder", PayRequest(payId), AlipayOrder::class.java)
                    .observeOn(Schedulers.io())

    /**
     * Unlike the Alipay call, this one and the QQ and UnionPay calls add no observeOn, so results
     * arrive on whatever thread HttpClient emits on.
     */
    fun requestWechatPayParams(payId: String): Observable<WechatPayParams> =
            HttpClient.post("pay/wechatPayParams", PayRequest(payId), WechatPayParams::class.java)

    fun requestQqPayParams(payId: String): Observable<QqPayParams> =
            HttpClient.post("pay/qqPayParams", PayRequest(payId), QqPayParams::class.java)

    fun requestUnionPayOrder(payId: String): Observable<UnionPayOrder> =
            HttpClient.post("pay/unionPayOrder", PayRequest(payId), UnionPayOrder::class.java)

    private class PayRequest(@SerializedName("payId") val payId: String) : BaseRequest()

    companion object {
        private val INSTANCE = PayService()

        @JvmStatic
        fun getInstance(): PayService = INSTANCE
    }
}
