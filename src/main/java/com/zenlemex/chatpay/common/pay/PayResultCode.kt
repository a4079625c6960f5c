/*
 * Status strings that AlipayDelegate compares with AlipayResult.resultStatus to choose how it
 * reports the result.
 */
package com.zenlemex.chatpay.common.pay

object PayResultCode {
    const val SUCCESS = "9000"
    const val PROCESSING = "8000"
}
