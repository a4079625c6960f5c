/*
 * Shows one room's chat. onCreate binds a list adapter to the view model's message LiveData,
 * enters the room named by the intent, adds the top-float fragment once and wires the send button.
 * While the activity is resumed, replies typed on a pinned card arrive as RxBus events and are
 * sent to the room with an @name prefix. Both startRoomChat overloads lead to start, which passes
 * only the room id.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.common.RxBus
import com.gj.rong.R
import com.gj.rong.event.RoomMessageEvent
import com.gj.rong.room.model.SimpleRoomData
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/** The family / square room chat: the room's messages, an input and a send button; pinned messages float at the top. */
class RoomChatActivity : AppCompatActivity() {
    private lateinit var viewModel: RoomViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_chat)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.room_messages).adapter = adapter
        // The provider returns the same RoomViewModel after a rotation, so enter sees the same
        // room id and neither reloads history nor registers again.
        viewModel = ViewModelProvider(this).get(RoomViewModel::class.java)
        viewModel.messages.observe(this) { messages ->
            adapter.clear()
            // Each update clears the list and refills it from the whole new snapshot.
            adapter.addAll(messages.map { text(it) })
        }
        viewModel.enter(intent.getStringExtra(EXTRA_ROOM_ID) ?: "")
        // Only on first creation, because after a rotation the fragment manager restores the float
        // itself and a second add would stack another one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.room_top_float, TopMsgFloatFragment()).commit()
        }
        val input = findViewById<EditText>(R.id.room_input)
        findViewById<View>(R.id.room_send).setOnClickListener {
            val text = input.text.toString().trim()
            // Input that is empty after trimming sends nothing and leaves the field untouched.
            if (text.isNotEmpty()) {
                viewModel.send(text)
                input.setText("")
            }
        }
    }

    /** A reply from a pinned message's card goes to the room in front. */
    override fun onResume() {
        super.onResume()
        // Subscribing here and disposing at ON_PAUSE means only the room in front sends card
        // replies, and each resume makes a fresh subscription. Example: userName "Ann" and text
        // "hi" send "@Ann hi".
        RxBus.getInstance().toObservable(RoomMessageEvent::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe { viewModel.send("@${it.userName} ${it.text}") }
    }

    private fun text(message: Message): String {
        // The cast holds because the view model keeps only TextMessage content. Without user info,
        // the sender id is shown instead of a name.
        val content = message.content as TextMessage
        return getString(R.string.room_message, content.userInfo?.name ?: message.senderUserId, content.content)
    }

    companion object {
        const val EXTRA_ROOM_ID = "extra_room_id"

        fun start(context: Context, roomId: String) {
            context.startActivity(Intent(context, RoomChatActivity::class.java).putExtra(EXTRA_ROOM_ID, roomId))
        }

        /**
         * Only roomData.roomId reaches start; the conversation is not read.
         */
        fun startRoomChat(activity: Activity, conversation: Conversation, roomData: SimpleRoomData) = start(activity, roomData.roomId)

        fun startRoomChat(activity: Activity, roomId: String, fromSquare: Boolean) = start(activity, roomId)
    }
}
