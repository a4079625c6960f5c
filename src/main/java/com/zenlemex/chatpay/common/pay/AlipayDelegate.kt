/*
 * Runs an Alipay payment for a pay id. The order is fetched from PayService and handed to the
 * Alipay SDK's PayTask. The wrapped result becomes a toast and a PayResultEvent on PayEventBus.
 * The SDK call sits inside map, so subscribeOn(Schedulers.io()) keeps it off the main thread,
 * while observeOn moves the observer, and with it the toasts, to the main thread.
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.lormedex.user.oauth.AlipayAuthHelper
import com.calridex.audiochat.onevone.observer.BaseObserver
import com.zenlemex.chatpay.R
import com.logger.core.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.ToastUtil

class AlipayDelegate(
    private val activity: Activity,
    private val payType: Int
) : PayDelegate {

    /**
     * Receives the AlipayResult of one payment and reports it tagged with the delegate's payType.
     */
    private class AlipayResultObserver : BaseObserver<AlipayResult> {

        private val payType: Int

        constructor(payType: Int) : super() {
            this.payType = payType
        }

        override fun onNext(t: AlipayResult) {
            handleResult(t)
        }

        private fun handleResult(alipayResult: AlipayResult) {
            Toaster.log("支付宝支付结果：$alipayResult")
            // Only SUCCESS posts a true event. PROCESSING shows a fixed message, and every other
            // status shows the result's memo; both of these post false.
            when (alipayResult.resultStatus) {
                PayResultCode.SUCCESS -> PayEventBus.postResult(PayResultEvent(0, payType, alipayResult.outTradeNo, true))
                PayResultCode.PROCESSING -> {
                    ToastUtil.showToast(R.string.me_ali_pay_ing)
                    PayEventBus.postResult(PayResultEvent(0, payType, alipayResult.outTradeNo, false))
                }
                else -> {
                    ToastUtil.showMessage(alipayResult.memo)
                    PayEventBus.postResult(PayResultEvent(0, payType, alipayResult.outTradeNo, false))
                }
            }
        }
    }

    override fun isAvailable(): Boolean = AlipayAuthHelper.isAlipayInstalled()

    override fun pay(payId: String) {
        PayService.getInstance().requestAlipayOrder(payId)
                .map { payOrder(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlipayResultObserver(payType))
    }

    /**
     * Runs on the io thread from pay(). The server's orderInfo and the true flag go straight to
     * PayTask.pay.
     */
    private fun payOrder(alipayOrder: AlipayOrder): AlipayResult {
        val alipay = PayTask(activity)
        val result = alipay.pay(alipayOrder.orderInfo, true)
        return AlipayResult(result)
    }
}
