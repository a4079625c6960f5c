/*
 * Pays through mobile QQ. pay() stores itself in the companion's paying slot and fetches
 * parameters from PayService. It then builds a PayApi and sends it with execApi if checkParams
 * passes. The result returns later as an Intent that handleIntent gives to the SDK, and only a
 * PayResponse becomes a PayResultEvent on PayEventBus.
 */
package com.zenlemex.chatpay.common.pay

import android.content.Intent
import com.gj.basemodule.observer.SimpleObserver
import com.zenlemex.chatpay.R
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayApi
import com.tencent.mobileqq.openpay.data.pay.PayResponse
import tv.zenlemex.core.util.ToastUtil

/**
 * QQ支付操作代理
 */
class QQPayDelegate(private val payType: Int) : PayDelegate {

    private val callbackScheme: String = "mqqwalletYOUR_QQ_APP_ID"

    /**
     * Per-instance counter that starts at 1 and rises on every buildPayApi call, so a new delegate
     * starts again at 1.
     */
    private var serialNumber: Int = 1 //货币系统订单号

    private val qqApi: IOpenApi by lazy { OpenApiFactory.getInstance(ToastUtil.getContext(), "YOUR_QQ_APP_ID") }

    override fun pay(payId: String) {

        // Set before the request so the callback path can reach this delegate. The slot is shared,
        // so a later pay() on another instance replaces it.
        paying = this
        PayService.getInstance().requestQqPayParams(payId)
                .map {

                    val payApi = buildPayApi(it)
                    // Failing parameters show a toast and map to false, which the filter drops, so
                    // the observer only sees launched payments.
                    if (payApi.checkParams()) {
                        qqApi.execApi(payApi)
                        true
                    } else {
                        ToastUtil.showToast(R.string.pay_param_error)
                        false
                    }
                }.filter { it }
                .subscribe(SimpleObserver(true))
    }

    fun handleIntent(intent: Intent) {
        qqApi.handleIntent(intent, object : IOpenApiListener {
            override fun onOpenResponse(baseResponse: BaseResponse?) {
                if (baseResponse is PayResponse) {
                    if (baseResponse.isSuccess) {
                        PayEventBus.postResult(PayResultEvent(2, payType, "", true))
                    } else {
                        PayEventBus.postResult(PayResultEvent(2, payType, "", false))
                    }
                }
            }
        })
    }

    override fun isAvailable(): Boolean {
        if (!qqApi.isMobileQQInstalled) {
            ToastUtil.showToast(R.string.uninstall_qq_tip)
            return false
        }
        if (!qqApi.isMobileQQSupportApi("pay")) {
            ToastUtil.showToast(R.string.qq_version_lower)
            return false
        }
        return true
    }

    /**
     * Copies the server fields into a PayApi. serialNumber takes the current counter and then
     * increments it: the first call sends "1" and the second "2".
     */
    private fun buildPayApi(payParams: QqPayParams): PayApi {
        val payApi = PayApi()
        payApi.appId = "YOUR_QQ_APP_ID"
        //货币系统订单号serialNumber这里是一个自增数；
        payApi.serialNumber = "" + serialNumber++
        payApi.callbackScheme = callbackScheme
        payApi.tokenId = payParams.tokenId
        payApi.pubAcc = ""
        payApi.pubAccHint = ""
        payApi.nonce = payParams.nonce
        payApi.bargainorId = payParams.bargainorId
        payApi.sig = payParams.sig
        payApi.sigType = payParams.sigType
        // A timeStamp that is null or not numeric throws NumberFormatException, which is caught,
        // leaving the field as PayApi set it.
        try {
            payApi.timeStamp = java.lang.Long.parseLong(payParams.timeStamp)
        } catch (e: NumberFormatException) {
        }
        return payApi
    }

    companion object {
        /** 正在进行的QQ支付，QQ的结果经 QQPayCallbackActivity 交给它 */
        var paying: QQPayDelegate? = null
    }
}
