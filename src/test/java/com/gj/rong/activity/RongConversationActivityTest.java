/*
 * Drives the one-to-one chat screen against the backend and the IM client. Each test makes me and
 * the peer, logs both in, and connects the IM as me; it then sets up history or balance and opens
 * RongConversationActivity through its static start. Helpers lay out the message list so the last
 * row's holder exists, then read its views. They also read coins from a user's extras and the
 * peer's received messages by connecting as the peer. Tests cover paging, paid sending, refusals,
 * pictures, emoticons, gifts, replies, links and resending.
 */
package com.gj.rong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.DatabaseTest;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.store.SessionStore;
import com.gj.rong.R;
import com.gj.rong.RongManager;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.MessageDispatcher;
import com.gj.rong.itembinder.MeMessageHolder;
import com.gj.rong.itembinder.OthersMessageHolder;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageTypeChecker;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.ReplyMsgInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import tv.zenlemex.backend.User;

public class RongConversationActivityTest extends AppTest {
    private User me;
    private User peer;
    /**
     * Set to null by a test that destroys the screen itself, so the teardown skips it.
     */
    private ActivityController<RongConversationActivity> controller;
    private RongConversationActivity chat;
    private RecyclerView list;

    @Before
    public void logIn() {
        // Clears the IM client's messages and conversations left by earlier tests.
        RongIMClient.reset();
        me = backend.state().createUser(null);
        peer = backend.state().createUser(null);
        peer.nickname = "小美";
        SessionStore.getInstance().put("token", backend.state().login(me.uid));
        // The peer is logged in as well, so the peer's IM token can be used later by peerReceived.
        backend.state().login(peer.uid);
        connect(me);
    }

    @After
    public void closeTheDatabase() {
        // the chat saves the partner's profile; the database must not outlive this test's app
        if (controller != null) controller.pause().stop().destroy();
        // Releasing makes the next test's getInstance open a new database object.
        AppDatabase.getInstance().release();
    }

    private void connect(User user) {
        boolean[] connected = {false};
        RongManager.getInstance().connect((String) user.extra.get("ryToken"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                // Success counts only when the reported user is the one asked for, so a session
                // still held by the other user does not satisfy the wait.
                connected[0] = user.uid.equals(userId);
            }

            // Failures are ignored, so a failed connect just leaves the wait without success.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor(() -> connected[0]);
    }

    /** Opens the chat with the peer as the main screen does (the 5-argument start), and waits for its first rows. */
    private void openChat(int rows) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start builds the intent from a host activity, and Robolectric only records it; the
        // screen is built below from that intent.
        RongConversationActivity.start(host, peer.uid, peer.nickname, null, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(RongConversationActivity.class, intent).setup();
        chat = controller.get();
        list = chat.findViewById(R.id.rv_chat_messages);
        // rows is the adapter's whole count, which can include rows that are not messages, as the
        // 26-row case below shows.
        waitFor(() -> text(R.id.tv_chat_balance).startsWith("余额") && list.getAdapter().getItemCount() == rows);
    }

    private String text(int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    private RecyclerView.ViewHolder last() {
        // A 1080 by 100000 pixel layout binds every row of these short lists, so the holder of the
        // last position is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
    }

    private String lastText() {
        return ((TextView) last().itemView.findViewById(R.id.tv_message)).getText().toString();
    }

    private boolean lastIs(int id) {
        // Only VISIBLE counts; GONE and INVISIBLE both give false.
        return last().itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void send(String message) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(message);
        chat.findViewById(R.id.tv_chat_send).performClick();
        // Idling runs the work that the click posted on the main thread; the backend reply still
        // has to be waited for by the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int coins(User user) {
        // A user with no mf_coin entry counts as 0 coins; Number covers any numeric type stored
        // there.
        return ((Number) user.extra.getOrDefault("mf_coin", 0)).intValue();
    }

    /** What the peer's IM holds from me, read as the peer. */
    private List<String> peerReceived() {
        // The IM session now belongs to the peer, so tests call this last.
        connect(peer);
        List<String> texts = new ArrayList<>();
        // Reads up to 20 messages from the private conversation with me, newest first from -1.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, me.uid, -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // A CustomerMessage gives its content; anything else is cast to
                        // TextMessage.
                        for (Message m : messages) texts.add(m.getContent() instanceof CustomerMessage
                                ? ((CustomerMessage) m.getContent()).getContent() : ((TextMessage) m.getContent()).getContent());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Returned right after the call without a wait, so the list holds what the callback added
        // before getHistoryMessages returned.
        return texts;
    }

    private boolean rechargeDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // rg_recharge_options from the pay module sets the recharge dialog apart from any other
        // dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(com.zenlemex.chatpay.R.id.rg_recharge_options) != null;
    }

    @Test
    public void openingTheChatLoadsTwentyMessagesThenOlderOnPullClearsUnreadAndShowsInfoAndBalance() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Delivers m0 to m24 from the peer, more than the 20 that the first page loads.
            RongIMClient.deliver(peer.uid, me.uid, Conversation.ConversationType.PRIVATE, peer.uid, TextMessage.obtain("m" + i));
        }
        me.extra.put("mf_coin", 120);
        IMUserInfo saved = new IMUserInfo();
        saved.uid = peer.uid;
        saved.nickname = "旧名";
        // A profile with an old name is stored first, so the test can see the chat write over it.
        DatabaseTest.onIo(() -> { AppDatabase.getInstance().getImUserInfoDao().insert(saved); return null; });
        // The first page holds the newest 20, m5 to m24.
        openChat(20);
        assertEquals("余额 120", text(R.id.tv_chat_balance));
        assertEquals("小美", text(R.id.tv_chat_title));
        // the partner's profile as the chat info tells it is saved over the one kept before
        waitFor(() -> !text(R.id.tv_chat_intimacy).isEmpty());
        // The intimacy label fills in from the chat info, and the profile save comes from that
        // same reply, so the wait is put before this read.
        assertEquals("小美", DatabaseTest.onIo(() -> AppDatabase.getInstance().getImUserInfoDao().query(peer.uid)).nickname);
        assertEquals("m24", lastText());
        assertTrue(last() instanceof OthersMessageHolder);
        assertEquals(0, unread());

        SwipeRefreshLayout refresh = chat.findViewById(R.id.srl_chat_messages);
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so it is read
        // by reflection and onRefresh is called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // the five older ones, and the partner's profile card above them once the history has ended
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        // 20 loaded rows, 5 older ones and the profile card make 26; the newest stays last.
        assertEquals("m24", lastText());
        assertEquals("小美", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("m0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_message)).getText().toString());
    }

    private int unread() {
        // Stays -1 if the callback does not run before the call returns or reports an error.
        int[] count = {-1};
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                count[0] = integer;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return count[0];
    }

    @Test
    public void aSentTextIsPaidForAndReachesThePeer() {
        me.extra.put("mf_coin", 15);
        // With no history the list holds one row before sending.
        openChat(1);
        send("你好呀");
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !lastIs(R.id.progressbar));
        assertTrue(last() instanceof MeMessageHolder);
        assertEquals("你好呀", lastText());
        assertTrue(!lastIs(R.id.iv_error));
        // 15 coins less the text's charge leaves 5, so a text costs 10 here.
        waitFor(() -> text(R.id.tv_chat_balance).equals("余额 5"));
        assertEquals("亲密度 10", text(R.id.tv_chat_intimacy));
        assertEquals(5, coins(me));

        // the long-press menu copies the text, then deletes the message
        pickFromLongPressMenu(chat.getString(R.string.im_copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好呀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pickFromLongPressMenu(chat.getString(R.string.im_delete));
        // Deleting removes the row here only; the peer still has the message, as the next line
        // shows.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of("你好呀"), peerReceived());
    }

    private void pickFromLongPressMenu(String title) {
        // The long press opens a PopupMenu; the latest one Robolectric saw is taken.
        last().itemView.findViewById(R.id.tv_message).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            // Robolectric does not click menu items, so the listener is called directly for each
            // item whose title matches.
            if (title.equals(item.getTitle().toString())) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextRefusedForTheBalanceOpensTheRechargeDialogAndIsResentFromItsErrorIcon() {
        // 5 coins are below the 10 a text costs, so the send is refused.
        me.extra.put("mf_coin", 5);
        openChat(1);
        send("在吗");
        waitFor(() -> list.getAdapter().getItemCount() == 2 && lastIs(R.id.iv_error));
        waitFor(this::rechargeDialogShown);
        assertEquals(5, coins(me));

        me.extra.put("mf_coin", 100);
        // The resend reuses the failed row, so the count stays 2; 100 less 10 leaves 90.
        last().itemView.findViewById(R.id.iv_error).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !lastIs(R.id.iv_error) && !lastIs(R.id.progressbar));
        assertEquals("在吗", lastText());
        assertEquals(90, coins(me));
        assertEquals(List.of("在吗"), peerReceived());
    }

    @Test
    public void aTextToAPeerWhoBlockedMeFailsUnpaid() {
        me.extra.put("mf_coin", 100);
        // Recording the peer as blocking me makes the send fail with the refused toast, while no
        // coins move and nothing reaches the peer.
        backend.state().friends.blocks.put(peer.uid, Set.of(me.uid));
        openChat(1);
        send("在吗");
        waitFor(() -> list.getAdapter().getItemCount() == 2 && lastIs(R.id.iv_error));
        waitFor(() -> chat.getString(R.string.chat_send_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, coins(me));
        assertEquals(List.of(), peerReceived());
    }

    @Test
    public void aPickedPictureBeforeEnoughIntimacyIsRefusedWithTheServersMessage() throws Exception {
        me.extra.put("mf_coin", 100);
        openChat(1);
        File picture = File.createTempFile("pic", ".jpg");
        // Any bytes will do; the picture is refused before its content matters.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        chat.findViewById(R.id.tv_chat_picture).performClick();
        // The picker is answered by feeding back a result that points at the temp file.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && lastIs(R.id.iv_error));
        assertTrue(lastIs(R.id.iv_image));
        // The toast text comes from the server's refusal, and nothing is charged.
        assertEquals("亲密度达到20才能发图片", ShadowToast.getTextOfLatestToast());
        assertEquals(100, coins(me));
    }

    @Test
    public void aPeersMessageShowsOnTheLeftWithItsTime() {
        openChat(1);
        RongIMClient.deliver(peer.uid, me.uid, Conversation.ConversationType.PRIVATE, peer.uid, TextMessage.obtain("你好"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Both types are checked, so a holder that is a MeMessageHolder cannot pass as the peer's
        // row.
        assertTrue(last() instanceof OthersMessageHolder && !(last() instanceof MeMessageHolder));
        assertEquals("你好", lastText());
        assertTrue(lastIs(R.id.tv_time));
        // read on screen, so it no longer counts as unread
        assertEquals(0, unread());

        // leaving keeps what was typed as the conversation's draft
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("晚点聊");
        chat.finish();
        // Destroying the screen is what saves the draft; controller is cleared so the teardown
        // does not destroy it again.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals("晚点聊", draft());
    }

    private String draft() {
        String[] draft = {null};
        // Only the first page of 20 conversations is searched; null means the peer's conversation
        // is not there.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) if (c.getTargetId().equals(peer.uid)) draft[0] = c.getDraft();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, 0, 20);
        return draft[0];
    }

    @Test
    public void anEmoticonIsSearchedAndSentAsItsPicture() {
        me.extra.put("mf_coin", 100);
        openChat(1);
        chat.findViewById(R.id.tv_chat_emoticon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Picks the first emoticon from the search dialog's list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && lastIs(R.id.iv_image) && !lastIs(R.id.progressbar));
        assertTrue(!lastIs(R.id.iv_error));
        // 100 less 90 shows the emoticon costs 10, like a text.
        assertEquals(90, coins(me));

        // a tap on the picture asks the main screen (through the dispatcher) to show it in the image browser
        List<ClickMessage> clicks = new ArrayList<>();
        Disposable watching = MessageDispatcher.getInstance().observeClickMessages().subscribe(clicks::add);
        // The click is emitted at once, so the watcher can be disposed right after it.
        last().itemView.findViewById(R.id.iv_image).performClick();
        watching.dispose();
        assertEquals("image", clicks.get(0).type);
        assertTrue(clicks.get(0).imageUrl.endsWith("/files/emoticon/hello.png"));
    }

    private void giveFirstGift() {
        // The click is repeated on every retry until the panel shows with its list, since each try
        // may reopen the panel.
        waitFor(() -> {
            chat.findViewById(R.id.tv_chat_gift).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            return panel instanceof AlertDialog && panel.isShowing() && ((AlertDialog) panel).getListView() != null;
        });
        ListView gifts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Taps the first gift and idles so the rows and labels update.
        shadowOf(gifts).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGiftShowsItsBubbleAndTheNewBalanceAndWithoutBalanceOpensTheRecharge() {
        // 25 coins pay for two 10-coin roses (25, 15, 5) but not a third.
        me.extra.put("mf_coin", 25);
        openChat(1);
        giveFirstGift();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(last() instanceof MeMessageHolder);
        assertEquals("送出玫瑰 x1", lastText());
        assertEquals("余额 15", text(R.id.tv_chat_balance));
        assertEquals("送出玫瑰", ShadowToast.getTextOfLatestToast());
        giveFirstGift();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // the receiver's gift list (user/myGifts, the profile's gifts) counts the roses
        assertEquals(List.of(Map.of("name", "玫瑰", "num", 2)), peer.extra.get("gifts"));

        giveFirstGift();
        waitFor(this::rechargeDialogShown);
        // The refused third gift adds no row and leaves 5 coins.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(5, coins(me));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    private void fromPeer(String content, CustomExtra extra) {
        RongIMClient.deliver(peer.uid, me.uid, Conversation.ConversationType.PRIVATE, peer.uid, CustomerMessage.obtain(content, extra));
    }

    @Test
    public void aGiftNamedByThePeersReplyIsShownAgain() {
        // The peer's gift carries msgId s1, which the later reply refers to.
        CustomExtra gift = CustomExtra.createWithGift(GiftInfo.create("1", "1", null, "玫瑰", "10", null, 1), new GiftMsgInfo());
        gift.msgInfo.messageType = MessageTypeChecker.TYPE_GIFT_A;
        gift.msgInfo.msgId = "s1";
        ReplyMsgInfo replyTo = new ReplyMsgInfo();
        replyTo.msgId = "s1";
        // A reply of type 1 that names s1 makes the chat show that gift again as the last row.
        replyTo.type = 1;
        fromPeer("礼物", gift);
        fromPeer("谢谢", CustomExtra.createWithGiftAndReplies(null, null, List.of(replyTo)));
        // Four rows come from the two delivered messages and what the chat adds for them.
        openChat(4);
        assertEquals("送出玫瑰 x1", lastText());
    }

    @Test
    public void tappingACustomMessagesUserLinkOpensThatUser() {
        openChat(1);
        CustomExtra link = new CustomExtra();
        // jumpKey user with a jumpUid makes a tap on the text emit a ClickMessage carrying that
        // uid.
        link.jumpKey = "user";
        link.jumpUid = peer.uid;
        fromPeer("看看我", link);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<ClickMessage> clicks = new ArrayList<>();
        Disposable watching = MessageDispatcher.getInstance().observeClickMessages().subscribe(clicks::add);
        last().itemView.findViewById(R.id.tv_message).performClick();
        watching.dispose();
        assertEquals(peer.uid, clicks.get(0).id);
    }

    public static class Errors {
        /**
         * Collects the SubscriberExceptionEvent that EventBus posts when a subscriber throws.
         */
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void aCustomMessageWithoutExtraShowsWhileTheSearchIsOpen() {
        openChat(1);
        // The search screen stays open while the message arrives, so its subscribers also receive
        // it.
        ActivityController<ChatSearchActivity> search = Robolectric.buildActivity(ChatSearchActivity.class).setup();
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        // A custom message with no extra must not make any subscriber throw while it is received.
        fromPeer("嗨", null);
        EventBus.getDefault().unregister(errors);
        search.pause().stop().destroy();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("嗨", lastText());
        assertEquals(List.of(), errors.thrown);
    }

    @Test
    public void aTextLetThroughByTheInterceptorIsPaidAndSent() {
        me.extra.put("mf_coin", 15);
        RongManager.getInstance().setMessageInterceptor(new RongManager.MessageInterceptor() {
            public boolean intercept() {
                // Returning false lets every message through, so the send is charged and delivered
                // as usual.
                return false;
            }

            public String getInterceptTip() {
                return null;
            }
        });
        try {
            openChat(1);
            send("你好呀");
            waitFor(() -> coins(me) == 5 && !lastIs(R.id.progressbar));
        } finally {
            // RongManager is shared across tests, so the interceptor is removed even if the wait
            // fails.
            RongManager.getInstance().setMessageInterceptor(null);
        }
        assertEquals(List.of("你好呀"), peerReceived());
    }

    @Test
    public void aFailedCustomMessageIsResentFromItsErrorIcon() {
        // Puts a failed outgoing custom message straight into the IM store, so the chat opens with
        // it showing its error icon.
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, peer.uid,
                Message.SentStatus.FAILED, CustomerMessage.obtain("你好", new CustomExtra()), null);
        // The failed message and the profile card make 2 rows.
        openChat(2);
        last().itemView.findViewById(R.id.iv_error).performClick();
        waitFor(() -> !lastIs(R.id.iv_error) && !lastIs(R.id.progressbar));
        assertEquals(List.of("你好"), peerReceived());
    }
}
