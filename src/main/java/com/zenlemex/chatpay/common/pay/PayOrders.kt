package com.zenlemex.chatpay.common.pay

import com.google.gson.annotations.SerializedName

/** 支付宝订单：签好名的订单串 */
class AlipayOrder(@SerializedName("orderInfo") var orderInfo: String = "")

/** QQ钱包支付参数 */
class QqPayParams(
        @SerializedName("tokenId") var tokenId: String? = null,
        @SerializedName("nonce") var nonce: String? = null,
        @SerializedName("bargainorId") var bargainorId: String? = null,
        @SerializedName("sig") var sig: String? = null,
        @SerializedName("sigType") var sigType: String? = null,
        @SerializedName("timeStamp") var timeStamp: String? = null
)

/** 微信支付参数 */
class WechatPayParams(
        @SerializedName("orderNo") var orderNo: String = "",
        @SerializedName("appId") var appId: String? = null,
        @SerializedName("partnerId") var partnerId: String? = null,
        @SerializedName("prepayId") var prepayId: String? = null,
        @SerializedName("nonceStr") var nonceStr: String? = null,
        @SerializedName("timeStamp") var timeStamp: String? = null,
        @SerializedName("sign") var sign: String? = null
)

/** 银联订单：交易流水号 tn */
class UnionPayOrder(
        @SerializedName("orderNo") var orderNo: String = "",
        @SerializedName("tn") var tn: String? = null
)
