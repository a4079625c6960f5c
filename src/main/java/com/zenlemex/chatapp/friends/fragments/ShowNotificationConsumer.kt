/*
 * RxJava consumer that ignores the Long it receives and posts one new ShowNotificationDialogEvent
 * to the default EventBus for each emission.
 */
package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.model.ShowNotificationDialogEvent

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

internal object ShowNotificationConsumer : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(aLong: Long) {
        showNotificationDialog(aLong)
    }

    /**
     * The parameter is unused, so a null value behaves the same as any number.
     */
    fun showNotificationDialog(aLong: Long?) {
        EventBus.getDefault().post(ShowNotificationDialogEvent())
    }
}
