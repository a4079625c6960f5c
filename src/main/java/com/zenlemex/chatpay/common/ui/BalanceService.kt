/*
 * Posts to pay/balance with no body and parses the reply as a boxed Long; each value goes to
 * BalanceBus before it reaches the subscriber.
 */
package com.zenlemex.chatpay.common.ui

import io.reactivex.Observable
import tv.zenlemex.core.network.HttpClient

/**
 * 读取当前用户的余额（币），读到的值同时发到 BalanceBus
 */
object BalanceService {

    @JvmStatic
    fun getBalance(): Observable<Long> =
            HttpClient.post<Long>("pay/balance", null, Long::class.javaObjectType)
                    .doOnNext { BalanceBus.post(it) }
}
