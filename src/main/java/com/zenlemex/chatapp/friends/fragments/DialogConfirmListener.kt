/*
 * Turns a dialog button press into EventBus events: an AutoPickupEvent(true) only for the positive
 * button, then an OnSerialDialogDismissEvent for every button.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface

import com.zenlemex.chatapp.events.AutoPickupEvent
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent

import org.greenrobot.eventbus.EventBus

internal object DialogConfirmListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EventBus.getDefault().post(AutoPickupEvent(true))
        }
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }
}
