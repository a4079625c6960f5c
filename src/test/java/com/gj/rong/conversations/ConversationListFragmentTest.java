package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.gj.rong.R;
import com.gj.rong.RongManager;
import com.gj.rong.activity.ChatSquareActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.cache.RongCache;
import com.gj.rong.events.UnreadCountEvent;
import com.gj.rong.room.RoomChatActivity;
import com.lormedex.calridex.fragments.MessageFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import tv.zenlemex.backend.User;

public class ConversationListFragmentTest extends AppTest {
    private User me;
    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void logInAndOpenTheMessageTab() {
        // RongIMClient, RongCache and the backend's IM entries keep state between tests, so each
        // test clears them before creating its own user.
        RongIMClient.reset();
        RongCache.clear();
        backend.state().imEntries.clear();
        me = backend.state().createUser(null);
        SessionStore.getInstance().put("token", backend.state().login(me.uid));
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        boolean[] connected = {false};
        RongManager.getInstance().connect((String) me.extra.get("ryToken"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                // Connection counts only when the id the IM reports is the logged-in user's uid.
                connected[0] = me.uid.equals(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor(() -> connected[0]);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the list view exists for the lookup
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        list = host.findViewById(R.id.recycleView);
    }

    private User peerSays(String nickname, String text) {
        User peer = backend.state().createUser(null);
        peer.nickname = nickname;
        // A private conversation's target id is the peer's uid, so the conversation matches the
        // peer returned here.
        RongIMClient.deliver(peer.uid, me.uid, Conversation.ConversationType.PRIVATE, peer.uid, TextMessage.obtain(text));
        return peer;
    }

    /**
     * Scans only the RecyclerView's attached children. A conversation scrolled out of view gives
     * null, which tests use to tell whether a row is on screen.
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_conversation_name)).getText().toString())) return child;
        }
        return null;
    }

    private Conversation imConversation(String targetId) {
        // Returns null when the IM has no conversation with that target.
        for (Conversation c : imConversations()) if (c.getTargetId().equals(targetId)) return c;
        return null;
    }

    /**
     * Relies on getConversationList calling back before it returns. If onError runs instead,
     * result stays empty and get(0) throws IndexOutOfBoundsException.
     */
    private List<Conversation> imConversations() {
        List<List<Conversation>> result = new ArrayList<>();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                result.add(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return result.get(0);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text. Returns the first
     * match, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses the row and picks the menu item. */
    private void menu(String name, int item) {
        row(name).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's header must show the long-pressed row's name before an item is picked.
        assertEquals(name, ((TextView) withText(menu.getWindow().getDecorView(), name)).getText().toString());
        withText(menu.getWindow().getDecorView(), host.getString(item)).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int badge() {
        // Throws if no UnreadCountEvent has been posted yet, since getStickyEvent then returns
        // null.
        return EventBus.getDefault().getStickyEvent(UnreadCountEvent.class).count;
    }

    @Test
    public void aPeersMessageShowsAsUnreadAndTappingItMarksItReadAndOpensTheChat() {
        // Looked up before any message arrives, so the loading pager's empty text is shown first.
        View empty = withText(host.findViewById(R.id.loadingPager), host.getString(com.gj.basemodule.R.string.basemodule_loading_empty));
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        User peer = peerSays("小美", "你好");
        waitFor(() -> row("小美") != null);
        TextView unread = row("小美").findViewById(R.id.tv_conversation_unread);
        assertEquals("1", unread.getText().toString());
        assertEquals("你好", ((TextView) row("小美").findViewById(R.id.tv_conversation_content)).getText().toString());
        assertEquals(1, badge());

        row("小美").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult chat = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RongConversationActivity.class.getName(), chat.intent.getComponent().getClassName());
        RongModel model = chat.intent.getParcelableExtra(RongConversationActivity.EXTRA_RONG_MODEL);
        assertEquals(peer.uid, model.conversation.getTargetId());
        assertEquals("小美", model.getUserInfo().nickname);
        // The peer's conversation is the only one, so index 0 is it.
        assertEquals(0, imConversations().get(0).getUnreadMessageCount());
        assertEquals(View.GONE, row("小美").findViewById(R.id.tv_conversation_unread).getVisibility());
        assertEquals(0, badge());
    }

    @Test
    public void theRowMenuSetsTopDeletesAndMarksAllRead() {
        User first = peerSays("阿一", "早");
        User second = peerSays("阿二", "晚");
        waitFor(() -> row("阿一") != null && row("阿二") != null);
        assertEquals(2, badge());

        menu("阿一", R.string.set_top_conversation);
        // Setting a conversation on top moves its row to the first child of the list.
        waitFor(() -> list.getChildAt(0) == row("阿一"));
        assertTrue(imConversations().get(0).isTop());
        assertEquals(first.uid, imConversations().get(0).getTargetId());

        menu("阿二", R.string.delete_conversation);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.common_dialog_negative) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // This confirm dialog deletes through its negative button. The wait below shows the row
        // leaving.
        confirm.findViewById(com.gj.basemodule.R.id.common_dialog_negative).performClick();
        waitFor(() -> row("阿二") == null);
        assertEquals(1, imConversations().size());
        assertFalse(imConversations().get(0).getTargetId().equals(second.uid));
        // The deleted conversation's unread message leaves the badge, so it drops from 2 to 1.
        assertEquals(1, badge());

        menu("阿一", R.string.mark_all_conversation_readed);
        assertEquals(0, imConversations().get(0).getUnreadMessageCount());
        assertEquals(View.GONE, row("阿一").findViewById(R.id.tv_conversation_unread).getVisibility());
        assertEquals(0, badge());
    }

    @Test
    public void markAllReadAndDeleteAllReachTheConversationsBeyondTheFirstPage() {
        // Twenty-two conversations. The badge counts all of them, including rows the list has not
        // shown.
        for (int i = 0; i < 22; i++) peerSays("p" + i, "hi");
        waitFor(() -> row("p21") != null);
        assertEquals(22, badge());

        menu("p21", R.string.mark_all_conversation_readed);
        assertEquals(0, badge());

        menu("p21", R.string.converstaion_delete_all);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.common_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.common_dialog_positive).performClick();
        // Delete-all empties the IM's conversation list, not only the visible rows.
        assertTrue(imConversations().isEmpty());
    }

    @Test
    public void tappingTheMessageTabAgainScrollsToTheLatestUnread() {
        for (int i = 0; i < 12; i++) peerSays("p" + i, "hi");
        // The list comes back newest first, so this clears all but p0, the oldest. p0 stays the
        // only unread conversation and lies below the visible rows.
        for (Conversation c : imConversations().subList(0, 11)) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
        }
        MessageFragment tab = (MessageFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        tab.onTabShow();
        waitFor(() -> row("p11") != null && ((TextView) row("p11").findViewById(R.id.tv_conversation_unread)).getVisibility() == View.GONE);
        assertNull(row("p0"));

        tab.onTabReselect();
        // Gives the scroll up to 50 × 100 ms = 5 s of main-looper time to bring p0 into view.
        for (int i = 0; i < 50 && row("p0") == null; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertNotNull(row("p0"));
    }

    @Test
    public void familyRowsOpenTheRoomOfTheUsersFamilyAndTheSquareRowItsList() {
        String f1 = backend.state().families.create(backend.state(), me.uid, "星光家族").fid;
        // An entry under chatSquare makes the square row appear in the list.
        backend.state().imEntries.put("chatSquare", "");
        // a family whose conversation is not on the list's first page
        RongIMClient.deliver("12", me.uid, Conversation.ConversationType.GROUP, "f0", TextMessage.obtain("早先"));
        // Twenty newer private conversations push f0's group conversation down the list.
        for (int i = 0; i < 20; i++) peerSays("p" + i, "hi");
        RongIMClient.deliver("10", me.uid, Conversation.ConversationType.GROUP, f1, TextMessage.obtain("家族公告"));
        RongIMClient.deliver("11", me.uid, Conversation.ConversationType.GROUP, "f2", TextMessage.obtain("旧家族"));
        // The family row is found by the family's name from the backend, not by a message text.
        waitFor(() -> withText(list, "旧家族") != null && withText(list, host.getString(R.string.conversation_chat_square)) != null
                && withText(list, "星光家族") != null);

        // the row and its menu show the family's name; the first family (id 1) can be set on top
        ((View) withText(list, "家族公告").getParent()).performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(menu, "星光家族"));
        assertNotNull(withText(menu, host.getString(R.string.set_top_conversation)));
        // Do-not-disturb must also reach f0, whose row is not on screen, as the assertion on f0
        // shows.
        withText(menu, host.getString(R.string.family_conversation_set_undisturb)).performClick();
        // The setting is stored both on the user in the backend and in UserInfoConfig.
        waitFor(() -> Integer.valueOf(1).equals(me.extra.get("hideFamilyNotify")) && UserInfoConfig.getInstance().hideFamilyNotify == 1);
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, imConversation(f1).getNotificationStatus());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, imConversation("f0").getNotificationStatus());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // past the double-tap guard
        ((View) withText(list, "家族公告").getParent()).performClick();
        // Opening the room clears the family conversation's unread count.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(f1, shadowOf(host).getNextStartedActivity().getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));
        assertEquals(0, imConversation(f1).getUnreadMessageCount());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ((View) withText(list, "旧家族").getParent()).performClick();
        // f2 is not a family the user belongs to, so a dialog explains this and no activity
        // starts.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你已不在该家族") != null);
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        withText(list, host.getString(R.string.conversation_chat_square)).performClick();
        assertEquals(ChatSquareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTokenTheBackendDidNotIssueIsRefused() {
        boolean[] refused = {false};
        // The setup connection stays in place until this call. A refused token leaves no current
        // IM user, and the user's issued token is not touched.
        RongIMClient.getInstance().connect("not-a-token", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                refused[0] = true;
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor(() -> refused[0]);
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertNotNull(me.extra.get("ryToken"));
    }
}
