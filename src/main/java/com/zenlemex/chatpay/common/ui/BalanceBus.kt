/*
 * Process-wide stream of balance values; the serialized subject lets any thread post, and late
 * subscribers miss earlier values.
 */
package com.zenlemex.chatpay.common.ui

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 余额变化总线：每次从后台读到的余额都发到这里
 */
object BalanceBus {
    private val balances = PublishSubject.create<Long>().toSerialized()

    @JvmStatic
    fun post(balance: Long) = balances.onNext(balance)

    @JvmStatic
    fun observe(): Observable<Long> = balances
}
