/*
 * Dismiss listener that logs a line and posts a new OnSerialDialogDismissEvent to the default
 * EventBus each time a dialog it is attached to closes.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface

import com.gj.basemodule.utils.LogUtil
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent

import org.greenrobot.eventbus.EventBus

internal object SerialDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        LogUtil.log("mmmm", "发送下一个事件89")
        // The event carries no data, so subscribers learn only that a dismissal happened.
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }
}
