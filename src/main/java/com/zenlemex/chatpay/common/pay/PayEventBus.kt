/*
 * Process-wide bus for payment results; the serialized subject lets any thread post, and
 * subscribers receive only events posted after they subscribe.
 */
package com.zenlemex.chatpay.common.pay

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 支付结果总线
 */
object PayEventBus {
    private val results = PublishSubject.create<PayResultEvent>().toSerialized()

    fun postResult(event: PayResultEvent) = results.onNext(event)

    fun observe(): Observable<PayResultEvent> = results
}
