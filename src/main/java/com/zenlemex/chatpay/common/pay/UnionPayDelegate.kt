/*
 * Requests a UnionPay order for payId and launches the UnionPay plugin with its tn, posting a
 * result event with the order number once the plugin reports back. Only one order request is live
 * at a time: pay first disposes any earlier one, and cancel disposes the current one.
 */
package com.zenlemex.chatpay.common.pay

import com.calridex.audiochat.onevone.observer.BaseObserver
import com.unionpay.UPPayAssistEx
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.util.ToastUtil

/**
 * 银联支付操作代理
 */
class UnionPayDelegate(private val payType: Int) {

    private var orderRequest: Disposable? = null

    fun pay(payId: String) {
        cancel()
        PayService.getInstance().requestUnionPayOrder(payId)
                .subscribe(object : BaseObserver<UnionPayOrder>() {
                    override fun onSubscribe(d: Disposable) {
                        orderRequest = d
                    }

                    override fun onNext(order: UnionPayOrder) {
                        // "00" 正式环境
                        UPPayAssistEx.startPay(ToastUtil.getContext(), order.tn, "00") { result ->
                            PayEventBus.postResult(PayResultEvent(3, payType, order.orderNo, result == "success"))
                        }
                    }
                })
    }

    /** 取消还未返回的订单请求 */
    fun cancel() {
        orderRequest?.dispose()
        orderRequest = null
    }
}
