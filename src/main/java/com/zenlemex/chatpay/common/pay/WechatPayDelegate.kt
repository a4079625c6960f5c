/*
 * Fetches WeChat pay parameters from the server, copies them into a PayReq and sends it through a
 * lazily created IWXAPI, then posts a result event with the order number. isAvailable only checks
 * that WeChat is installed, and pay does not call it.
 */
package com.zenlemex.chatpay.common.pay

import com.calridex.audiochat.onevone.observer.BaseObserver
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import tv.zenlemex.core.util.ToastUtil

/**
 * 微信支付操作代理
 */
class WechatPayDelegate(private val payType: Int) : PayDelegate {

    /**
     * Created on first use, with the context from ToastUtil and a null app id.
     */
    private val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(ToastUtil.getContext(), null) }

    override fun isAvailable(): Boolean = wxApi.isWXAppInstalled

    override fun pay(payId: String) {
        PayService.getInstance().requestWechatPayParams(payId)
                .subscribe(object : BaseObserver<WechatPayParams>() {
                    override fun onNext(params: WechatPayParams) {
                        val req = PayReq()
                        req.appId = params.appId
                        req.partnerId = params.partnerId
                        req.prepayId = params.prepayId
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = params.nonceStr
                        req.timeStamp = params.timeStamp
                        req.sign = params.sign
                        // Only errCode 0 counts as success; any other code posts a failed event.
                        wxApi.sendReq(req) { resp ->
                            PayEventBus.postResult(PayResultEvent(1, payType, params.orderNo, resp.errCode == 0))
                        }
                    }
                })
    }
}
