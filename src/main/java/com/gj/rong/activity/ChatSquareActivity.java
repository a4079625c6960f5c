/*
 * Builds its list view in code and posts one request for the square's rooms. Each reply appends
 * the rooms and their names to the screen's lists, and a tap opens the room chat for the room at
 * the tapped position. The request is tied to the activity and disposed on ON_DESTROY.
 */
package com.gj.rong.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.rong.R;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.model.square.SquareRoomBean;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.HttpClient;

/** The chat square: the rooms the backend offers; tapping one opens it. */
public class ChatSquareActivity extends AppCompatActivity {
    /**
     * Kept in step with the adapter because each reply appends to both in the same order. That
     * keeps the clicked position an index into this list.
     */
    private final List<SquareRoomBean> rooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.conversation_chat_square);
        ListView list = new ListView(this);
        setContentView(list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                RoomChatActivity.Companion.startRoomChat(this, rooms.get(position).roomId, true));
        // The element type must come from a TypeToken so the generic List<SquareRoomBean> survives
        // erasure. A plain List.class would lose the bean type.
        HttpClient.<List<SquareRoomBean>>post("im/squareRooms", null, new TypeToken<List<SquareRoomBean>>() {
        }.getType())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<SquareRoomBean>>() {
                    @Override
                    public void onNext(List<SquareRoomBean> result) {
                        // Rooms are appended, not replaced, so a second reply would add its rooms
                        // after the first ones.
                        rooms.addAll(result);
                        for (SquareRoomBean room : result) adapter.add(room.name);
                    }
                });
    }
}
