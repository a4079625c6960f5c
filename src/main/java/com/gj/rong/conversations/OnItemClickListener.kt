package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/** Handles a tap on a conversation row instead of opening the chat screen. */
interface OnItemClickListener {
    fun onItemClick(rongModel: RongModel)
}
