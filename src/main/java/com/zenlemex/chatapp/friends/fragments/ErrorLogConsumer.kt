/*
 * RxJava error consumer that only prints each received throwable's stack trace and never rethrows
 * it.
 */
package com.zenlemex.chatapp.friends.fragments

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
