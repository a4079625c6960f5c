/*
 * Splits the raw result on "};" and, for each piece, keeps the text between "={" and the closing
 * brace under its key. Only resultStatus, memo and result are stored, other keys are ignored, and
 * a null input leaves all three null.
 */
package com.zenlemex.chatpay.common.pay

import org.json.JSONObject

/**
 * 解析支付宝的支付结果串：resultStatus={..};memo={..};result={..}
 */
class AlipayResult(raw: String?) {
    var resultStatus: String? = null
    var memo: String? = null
    var result: String? = null

    /** 支付成功时 result 中的商户订单号，否则为空 */
    val outTradeNo: String
        get() = try {
            // Any parse error or missing object yields an empty string rather than null.
            JSONObject(result ?: "").optJSONObject("alipay_trade_app_pay_response")?.optString("out_trade_no") ?: ""
        } catch (e: Exception) {
            ""
        }

    init {
        raw?.split("};")?.forEach {
            val value = it.substringAfter("={").removeSuffix("}")
            when (it.substringBefore("={")) {
                "resultStatus" -> resultStatus = value
                "memo" -> memo = value
                "result" -> result = value
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
