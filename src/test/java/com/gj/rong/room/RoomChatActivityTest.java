/*
 * Drives the family chat room under Robolectric: each test builds a three-member family on the
 * backend, connects the IM client as the caller, pushes group messages in with says, and reads the
 * screen back through shown and pinned. A room is reached either through the conversation list's
 * family row or from an intent carrying EXTRA_ROOM_ID, and each controller made by open is torn
 * down after the test. groupMessagesOf reconnects the IM as another user, so it has to come after
 * everything that needs the caller's own connection.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.store.SessionStore;
import com.gj.rong.R;
import com.gj.rong.RongManager;
import com.gj.rong.activity.ChatSquareActivity;
import com.gj.rong.cache.RongCache;
import com.gj.rong.room.message.RoomCustomerAtMessage;
import com.gj.rong.room.message.RoomCustomerLowMessage;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.lormedex.calridex.fragments.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import tv.zenlemex.backend.FamilyEndpoints.Family;
import tv.zenlemex.backend.User;

/** The family room: opened from the conversation list's family row, its messages, the pinned-message float and the square. */
public class RoomChatActivityTest extends AppTest {
    private User me;
    private User owner;
    private User member;
    private Family family;
    /**
     * Every controller built by open is kept here so closeScreens can take it down; activities
     * built any other way are not tracked.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void aFamilyOfThreeWithMeConnected() {
        // The IM client, its cache and the backend's IM entries are reset first so that messages
        // and connections from an earlier test cannot show up in this test's room or history.
        RongIMClient.reset();
        RongCache.clear();
        backend.state().imEntries.clear();
        owner = user("族长");
        member = user("小红");
        me = user("我");
        // The owner creates the family and the other two join, which gives it three members.
        family = backend.state().families.create(backend.state(), owner.uid, "星光");
        backend.state().families.join(backend.state(), family, member.uid);
        backend.state().families.join(backend.state(), family, me.uid);
        // Connecting as me and registering my nickname is what makes my own sent messages render
        // as "我: ..." in the room.
        connect(me);
        RongManager.getInstance().setUserInfo(me.uid, me.nickname, null);
    }

    @After
    public void closeScreens() {
        // Pause, stop and destroy follow the lifecycle in reverse of the create, start and resume
        // that setup ran.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private static User user(String nickname) {
        // No phone number is given, because only the uid and nickname matter in these tests.
        User user = backend.state().createUser(null);
        user.nickname = nickname;
        return user;
    }

    private static void connect(User user) {
        // The backend session token is stored before connecting, so app requests made during the
        // test run as this user.
        SessionStore.getInstance().put("token", backend.state().login(user.uid));
        // A one-element array lets the anonymous callback hand the connected id back, because
        // captured locals must be effectively final.
        String[] connected = {null};
        RongIMClient.getInstance().connect((String) user.extra.get("ryToken"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // This blocks until onSuccess reports this user's id. The token and error callbacks record
        // nothing, so a failed connect only shows up as this wait never being met.
        waitFor(() -> user.uid.equals(connected[0]));
    }

    private <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready by
        // the time this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void says(User from, MessageContent content) {
        // The sender's UserInfo travels on the content itself. The room builds its "nickname:
        // text" rows from it, so the owner saying 大家好 shows as 族长: 大家好.
        content.setUserInfo(new UserInfo(from.uid, from.nickname, null));
        // The content is pushed into my GROUP conversation whose target id is the family's fid, as
        // if it had been delivered to me.
        RongIMClient.deliver(from.uid, me.uid, Conversation.ConversationType.GROUP, family.fid, content);
    }

    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        // This reads the adapter's items, which are cast as the rendered row strings, rather than
        // inflated views, so rows that are off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    private static List<String> pinned(RoomChatActivity room) {
        // Each child of llContent is one pinned card, and its top_msg_text holds the sender and
        // the text.
        ViewGroup content = room.findViewById(R.id.llContent);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            cards.add(((TextView) content.getChildAt(i).findViewById(R.id.top_msg_text)).getText().toString());
        }
        return cards;
    }

    /**
     * The input and button are looked up under the given root, so the same helper can type into
     * the room's bar (the decor view) or into a pinned card's reply box.
     */
    private static void send(View screen, int input, int button, String text) {
        ((EditText) screen.findViewById(input)).setText(text);
        screen.findViewById(button).performClick();
    }

    private RoomChatActivity openFromTheFamilyRow() {
        FragmentActivity host = open(FragmentActivity.class, null);
        // MessageFragment is hosted in a bare FragmentActivity. commitNow attaches it
        // synchronously, so its conversation list starts loading at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        // The test waits for the family's conversation row to be bound, then clicks the row itself
        // (the name view's parent) rather than the label.
        waitFor(() -> host.findViewById(R.id.tv_conversation_name) != null);
        ((View) host.findViewById(R.id.tv_conversation_name).getParent()).performClick();
        // The click starts the room through an intent. Opening RoomChatActivity with that same
        // intent checks the extras that the row passes.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return open(RoomChatActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** Everything user's IM holds in the family's group conversation, oldest first. */
    private List<String> groupMessagesOf(User user) {
        // The IM is reconnected as user to read their history, so afterwards the client is no
        // longer connected as me.
        connect(user);
        List<String> texts = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, family.fid, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Each message is inserted at index 0, which reverses the order the
                        // callback delivers. The cast assumes every group message here is a
                        // TextMessage, and each entry reads "uid:text".
                        for (Message m : messages) texts.add(0, m.getSenderUserId() + ":" + ((TextMessage) m.getContent()).getContent());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return texts;
    }

    @Test
    public void membersTalkInTheRoomAndAPinnedMessageSlidesInAndTakesAReply() {
        // This is sent before the room opens, so it only appears if the room loads the existing
        // history.
        says(owner, TextMessage.obtain("大家好"));
        RoomChatActivity room = openFromTheFamilyRow();
        ListView list = room.findViewById(R.id.room_messages);
        assertEquals(List.of("族长: 大家好"), shown(list));

        says(member, TextMessage.obtain("晚上好"));
        // Three rows are expected, in arrival order: the earlier greeting, the member's message
        // and my own send. The input box is cleared after sending.
        send(room.getWindow().getDecorView(), R.id.room_input, R.id.room_send, "我来了");
        waitFor(() -> shown(list).size() == 3);
        assertEquals(List.of("族长: 大家好", "小红: 晚上好", "我: 我来了"), shown(list));
        assertEquals("", ((EditText) room.findViewById(R.id.room_input)).getText().toString());

        // A RoomCustomerMessage is shown as a pinned card instead of being added to the list.
        says(owner, RoomCustomerMessage.obtain(owner.uid, owner.nickname, "今晚八点开会"));
        waitFor(() -> pinned(room).equals(List.of("族长: 今晚八点开会")));
        View card = ((ViewGroup) room.findViewById(R.id.llContent)).getChildAt(0);
        // Replying from the card sends an ordinary message prefixed with @ and the pinned sender's
        // nickname, then removes the card. The list therefore grows to four rows, and the reply is
        // the fourth.
        send(card, R.id.top_msg_reply_input, R.id.top_msg_reply, "收到");
        waitFor(() -> pinned(room).isEmpty());
        assertEquals("我: @族长 收到", shown(list).get(3));

        // the cloud hands group messages to the members the backend lists, on its own time
        waitFor(() -> groupMessagesOf(member).contains(me.uid + ":@族长 收到"));
        // Both of my messages, the plain one and the card reply, reach the member's history as
        // uid:text.
        assertTrue(groupMessagesOf(member).contains(me.uid + ":我来了"));
    }

    @Test
    public void pinnedMessagesShowTwoAtATimeForThisRoomOnlyAndLeaveByThemselves() {
        // The room is opened directly by room id, so no conversation list is involved.
        RoomChatActivity room = open(RoomChatActivity.class,
                new Intent().putExtra(RoomChatActivity.EXTRA_ROOM_ID, family.fid));
        says(owner, RoomCustomerMessage.obtain(owner.uid, "族长", "一"));
        says(member, RoomCustomerLowMessage.obtain(member.uid, "小红", "二"));
        says(owner, RoomCustomerAtMessage.obtain(owner.uid, "族长", "三"));
        // A pinned message sent to another target id has to be ignored by this room.
        RongIMClient.deliver(owner.uid, me.uid, Conversation.ConversationType.GROUP, "other",
                RoomCustomerMessage.obtain(owner.uid, "族长", "别的房间"));
        // idle() runs the posted work without moving the clock, so no card has timed out yet. Only
        // the first two cards show, and pinned messages never enter the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("族长: 一", "小红: 二"), pinned(room));
        assertEquals(0, ((ListView) room.findViewById(R.id.room_messages)).getAdapter().getCount());

        // After 5.1 s the first two cards have left and the third moves in. Another 5.1 s clears
        // that one too, so each card is gone within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(List.of("族长: 三"), pinned(room));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(List.of(), pinned(room));
    }

    @Test
    public void withoutTheImConnectionNothingIsSentAndTheRoomSaysSo() {
        // Logging out before opening means the room starts without an IM connection and shows the
        // not-connected toast on open.
        RongIMClient.getInstance().logout();
        RoomChatActivity room = open(RoomChatActivity.class,
                new Intent().putExtra(RoomChatActivity.EXTRA_ROOM_ID, family.fid));
        assertEquals(room.getString(R.string.room_im_not_connected), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts here makes the next assertion prove that the send itself raised a
        // new toast.
        ShadowToast.reset();
        send(room.getWindow().getDecorView(), R.id.room_input, R.id.room_send, "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(room.getString(R.string.room_im_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) room.findViewById(R.id.room_messages)).getAdapter().getCount());
        // This reconnects as the member, and an empty history shows that nothing reached the
        // group.
        assertTrue(groupMessagesOf(member).isEmpty());
    }

    @Test
    public void theSquareListsTheBackendsRoomsAndOpensOne() {
        // The map is cleared first, and the assertion below expects the rooms in the order they
        // were put.
        backend.state().squareRooms.clear();
        backend.state().squareRooms.put("s1", "闲聊");
        backend.state().squareRooms.put("s2", "同城");
        ChatSquareActivity square = open(ChatSquareActivity.class, null);
        // The square's list is reached by its position in the content frame rather than by an id.
        ListView list = (ListView) ((ViewGroup) square.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("闲聊", "同城"), shown(list));

        // Clicking position 1 must start the room for the second entry, with s2 passed as
        // EXTRA_ROOM_ID.
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(square).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s2", started.getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));
    }
}
