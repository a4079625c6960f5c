package com.gj.rong.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gj.rong.R
import com.gj.rong.model.CustomExtra
import com.gj.rong.room.NextMsgListener

/**
 * A pinned room message's card: the sender and the text, with a reply box. It stays [SHOW_MILLIS], or
 * until a reply is sent, then tells the listener that it left.
 */
class TopMsgFloat(context: Context) : LinearLayout(context) {
    private var listener: NextMsgListener? = null
    private var extra: CustomExtra? = null
    private val leave = Runnable { dismiss() }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_top_msg_float, this, true)
        findViewById<TextView>(R.id.top_msg_reply).setOnClickListener { reply() }
    }

    fun setNextMsgListener(listener: NextMsgListener) {
        this.listener = listener
    }

    fun setData(extra: CustomExtra) {
        this.extra = extra
        findViewById<TextView>(R.id.top_msg_text).text = context.getString(R.string.room_message, extra.nickname, extra.msgInfo?.content)
        postDelayed(leave, SHOW_MILLIS)
    }

    /** Free to show the next message. */
    fun isAvailable() = extra == null

    private fun reply() {
        val input = findViewById<EditText>(R.id.top_msg_reply_input)
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        input.setText("")
        extra?.let { listener?.sendMessage(it.jumpUid, it.nickname, text) }
        dismiss()
    }

    private fun dismiss() {
        exit()
        listener?.onMessageDismissed(this)
    }

    fun exit() {
        removeCallbacks(leave)
        extra = null
    }

    companion object {
        const val SHOW_MILLIS = 5000L
    }
}
