package com.gj.rong.room

import android.view.View

/** A pinned room message's card: a reply to the room, and its leaving so that the next one shows. */
interface NextMsgListener {
    fun sendMessage(userId: String?, userName: String?, text: String?)

    fun onMessageDismissed(view: View?)
}
