package com.gj.rong.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gj.rong.room.model.SimpleRoomData
import io.rong.imlib.model.Conversation

/** The family / square room chat. Only its start entries are here; the room developer fills the screen. */
class RoomChatActivity : Activity() {

    companion object {
        const val EXTRA_ROOM_ID = "extra_room_id"

        fun start(context: Context, roomId: String) {
            context.startActivity(Intent(context, RoomChatActivity::class.java).putExtra(EXTRA_ROOM_ID, roomId))
        }

        fun startRoomChat(activity: Activity, conversation: Conversation, roomData: SimpleRoomData) = start(activity, roomData.roomId)

        fun startRoomChat(activity: Activity, roomId: String, fromSquare: Boolean) = start(activity, roomId)
    }
}
