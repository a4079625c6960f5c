/*
 * Drives the friends tab and the other user's profile screen under Robolectric, seeding users,
 * greetings, follows, blocks and intimacy in backend.state() and then checking both the views and
 * that same state. The Queue subscriber is registered on the default EventBus in setUp, so every
 * dialog-queue event a screen posts is recorded and can be counted by type. start() records each
 * activity controller, and tearDown walks all of them through pause, stop and destroy. The helpers
 * user, row, text and profile seed data and find views by id, and fullProfile with intimate fills
 * a profile for the two profile tests. Asynchronous loads are awaited with waitFor.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.RongManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.activity.ReportActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.events.OpenAutoSayHiEvent;
import com.zenlemex.chatapp.events.OpenHeartRecommendEvent;
import com.zenlemex.chatapp.events.OpenMakeMoneyEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.mine.UserFragmentTest;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.ShowNotificationDialogEvent;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.model.TabModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import tv.zenlemex.backend.User;

/** The friends tab (lists, greetings, its dialogs) and the other user's profile, against the backend stand-in. */
public class FriendsTest extends AppTest {

    /** The main screen's place for the friends tab. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate, because AppCompatActivity needs an
            // AppCompat theme when it builds its decor. Without it, setup() would throw.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its views exist as soon as setup()
            // returns. The rebuild test also relies on it being the only fragment, at index 0.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeMakeFriendFragment()).commitNow();
        }
    }

    /** The main screen's dialog queue, as far as these tests watch it. */
    public static class Queue {
        /**
         * Keeps the events of all three types together in arrival order. count() filters them
         * afterwards.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus routes a post to the overload whose parameter type matches the posted event, so
         * each of these three methods receives one event type.
         */
        @Subscribe
        public void on(OnSerialDialogDismissEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(ShowMakeMoneyDialogEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(ShowNotificationDialogEvent e) {
            events.add(e);
        }

        /**
         * Counts by isInstance, so a subclass of the given type counts too. For example, with
         * events [dismiss, makeMoney, dismiss], count(OnSerialDialogDismissEvent.class) returns 2.
         */
        int count(Class<?> type) {
            int n = 0;
            for (Object e : events) if (type.isInstance(e)) n++;
            return n;
        }
    }

    /**
     * JUnit 4 creates a new test instance for each test method, so each test starts with an empty
     * queue.
     */
    private final Queue queue = new Queue();
    /**
     * Every controller opened through start(), so tearDown can take each one down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Must be set before any Host is built, because the tab title read in the tests comes from
        // this single tab. The rebuild test later swaps it for another tab.
        MFConfig.getInstance().businessTabs = Collections.singletonList(new TabModel("推荐", 0));
        // Registered before any screen is started, so no early dialog event is missed. tearDown
        // unregisters it so the default bus does not keep receiving into the queues of finished
        // tests.
        EventBus.getDefault().register(queue);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(queue);
        // Runs pause, stop and destroy in that order on each controller. This assumes each one was
        // fully set up by start().
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * Records the controller before setup() runs create, start and resume, so tearDown still sees
     * it even if setup fails.
     */
    private <T extends Activity> T start(ActivityController<T> controller) {
        screens.add(controller);
        return controller.setup().get();
    }

    private static User user(String nickname, int sex) {
        // Creates the user directly in the backend state and then sets the fields that the lists
        // filter on (sex) and display (nickname, age from birthday).
        User user = backend.state().createUser(null);
        user.nickname = nickname;
        user.sex = sex;
        user.birthday = "2000-01-01";
        return user;
    }

    private static RecyclerView list(Activity host) {
        return host.findViewById(R.id.friends_list);
    }

    /**
     * Scans only the RecyclerView's attached child views, not the adapter's data. It returns null
     * until a matching row has been laid out, which is why tests wait on row(...) != null.
     */
    private static View row(Activity host, String nickname) {
        RecyclerView list = list(host);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (nickname.equals(text(child, R.id.friends_item_name))) return child;
        }
        return null;
    }

    /**
     * Casts to TextView and reads the current text. An id that is missing from the view fails with
     * an exception instead of returning an empty string.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    @Test
    public void femaleTabPagesTheMenAndItsDialogsSwitchAutoPickup() {
        // Notifications are reported as disabled, and the test later expects exactly one
        // ShowNotificationDialogEvent from the tab.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // Creates 21 men, one more than the first page of 20, so load-more has exactly one row to
        // add. The single woman is not expected in a female viewer's list: the counts below
        // include only men.
        for (int i = 0; i < 21; i++) user("男" + i, 1);
        user("女0", 2);
        User me = UserFragmentTest.loggedIn("小红", 2);
        // autoGreet starts at -1, and with that value the auto-pickup bar is expected to be
        // visible. The positive button of the auto-say-hi dialog later sets it to 1 and hides the
        // bar.
        me.extra.put("autoGreet", -1);
        // Runs after the extra has been changed, so the fetched info carries autoGreet -1.
        UserFragmentTest.fetchMyInfo();
        Activity host = start(Robolectric.buildActivity(Host.class));
        // Advances the main looper by 200 ms, so that delayed tasks posted while the tab starts
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Counted from the backend, so it equals the 21 men created above. It is the expected size
        // after load-more.
        long men = backend.state().users().stream().filter(u -> u.sex == 1).count();

        // The first page holds 20 rows. After load-more the list holds all 21. After a refresh it
        // is back at 20, which shows that refresh replaces the list instead of appending to it.
        waitFor(() -> list(host).getAdapter().getItemCount() == 20);
        assertEquals("推荐", text(host, R.id.tv_text));
        assertEquals(View.VISIBLE, host.findViewById(R.id.rlAutoPickup).getVisibility());
        ((SmartRefreshLayout) host.findViewById(R.id.friends_refresh)).autoLoadmore();
        waitFor(() -> list(host).getAdapter().getItemCount() == men);
        ((SmartRefreshLayout) host.findViewById(R.id.friends_refresh)).autoRefresh();
        waitFor(() -> list(host).getAdapter().getItemCount() == 20);
        // Each of the two queue dialogs is asked for exactly once during start-up.
        waitFor(() -> queue.count(ShowMakeMoneyDialogEvent.class) == 1 && queue.count(ShowNotificationDialogEvent.class) == 1);

        // the queue's auto-say-hi dialog: "later" changes nothing, "open" turns auto-pickup on
        EventBus.getDefault().post(new OpenAutoSayHiEvent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button still posts one dismissal, so the queue can move on, and autoGreet
        // is unchanged.
        waitFor(() -> queue.count(OnSerialDialogDismissEvent.class) == 1);
        EventBus.getDefault().post(new OpenAutoSayHiEvent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> host.findViewById(R.id.rlAutoPickup).getVisibility() == View.GONE);
        assertEquals(1, me.extra.get("autoGreet"));
        // Both answers, the negative one and the positive one, each posted exactly one dismissal.
        assertEquals(2, queue.count(OnSerialDialogDismissEvent.class));

        // the earn-money dialog is shown once and leads to the strategy page
        EventBus.getDefault().post(new OpenMakeMoneyEvent());
        // Clicking the dialog's button closes it and starts UrlActivity with a URL that ends in
        // the strategy page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_chest).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra(UrlActivity.EXTRA_URL).endsWith("makeMoney/strategy.html"));
        // A second Host runs the same start-up. The count must still be 1, so the make-money
        // dialog is asked for only once across screens.
        start(Robolectric.buildActivity(Host.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, queue.count(ShowMakeMoneyDialogEvent.class));
    }

    @Test
    public void theTabShowsItsPagesAgainWhenItsViewIsRebuiltOrItsTabsChange() {
        // One woman is created, so a male viewer gets one row to wait for.
        user("安妮", 2);
        UserFragmentTest.loggedIn("小明", 1);
        AppCompatActivity host = start(Robolectric.buildActivity(Host.class));
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then re-attaching destroys and rebuilds the fragment's view. The row
        // appearing again shows that the new view is filled again.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        waitFor(() -> row(host, "安妮") != null);
        assertEquals("推荐", text(host, R.id.tv_text));

        // Replaces the tab config and announces it. The label is checked right after the post,
        // with no wait.
        MFConfig.getInstance().businessTabs = Collections.singletonList(new TabModel("附近", 1));
        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
        assertEquals("附近", text(host, R.id.tv_text));
    }

    @Test
    public void sayHelloFromTheListAndTheRecommendationReachesTheirChats() {
        User ann = user("安妮", 2);
        User bea = user("贝拉", 2);
        User cat = user("凯特", 2);
        User me = UserFragmentTest.loggedIn("小明", 1);
        // A one-element array lets the anonymous callback set the flag from inside its body.
        boolean[] connected = {false};
        // Connects the IM client with the token the backend gave me, so the greeting travels
        // through the IM and lastMessage can read it back.
        RongManager.getInstance().connect((String) me.extra.get("ryToken"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor(() -> connected[0]);
        Activity host = start(Robolectric.buildActivity(Host.class));
        waitFor(() -> row(host, "安妮") != null);

        // Greeting from a row changes the button's text, disables the button, shows a toast,
        // records the greeting in the backend and sends the text message.
        row(host, "安妮").findViewById(R.id.friends_item_hello).performClick();
        waitFor(() -> "已打招呼".equals(text(row(host, "安妮"), R.id.friends_item_hello)));
        assertEquals("招呼已发出", ShadowToast.getTextOfLatestToast());
        assertFalse(row(host, "安妮").findViewById(R.id.friends_item_hello).isEnabled());
        assertEquals(Collections.singleton(ann.uid), backend.state().friends.greetings.get(me.uid));
        io.rong.imlib.model.Message greeting = lastMessage(ann.uid);
        assertEquals("你好，很高兴认识你~", ((TextMessage) greeting.getContent()).getContent());
        assertEquals(io.rong.imlib.model.Message.SentStatus.SENT, greeting.getSentStatus());

        // the recommendation: the users not yet greeted, all selected; Kate unselected
        EventBus.getDefault().post(new OpenHeartRecommendEvent());
        // The dialog's decor view is used, so its list and buttons can be looked up by id.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView recommended = dialog.findViewById(R.id.friends_recommend_list);
        waitFor(() -> recommended.getChildCount() > 0);
        for (int i = 0; i < recommended.getChildCount(); i++) {
            // Each recommendation row is itself a TextView. Clicking Kate's row deselects her, so
            // only the others are greeted.
            if ("凯特".equals(((TextView) recommended.getChildAt(i)).getText().toString())) recommended.getChildAt(i).performClick();
        }
        dialog.findViewById(R.id.friends_recommend_hello).performClick();
        // Waits both for the backend to record the greeting to Bea and for the dialog's one
        // dismissal event.
        waitFor(() -> backend.state().friends.greetings.get(me.uid).contains(bea.uid)
                && queue.count(OnSerialDialogDismissEvent.class) == 1);
        assertFalse(backend.state().friends.greetings.get(me.uid).contains(cat.uid));

        // "don't show again": the next recommendation is skipped and the queue goes on
        EventBus.getDefault().post(new OpenHeartRecommendEvent());
        // Ticking "don't show again" before closing makes the next OpenHeartRecommendEvent show no
        // dialog.
        LinearLayout noShow = ShadowDialog.getLatestDialog().findViewById(R.id.friends_recommend_no_show);
        noShow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.friends_recommend_close).performClick();
        waitFor(() -> queue.count(OnSerialDialogDismissEvent.class) == 2);
        Dialog before = ShadowDialog.getLatestDialog();
        EventBus.getDefault().post(new OpenHeartRecommendEvent());
        // The latest dialog is unchanged, so no new dialog appeared. The dismissal count still
        // rises to 3, so the queue is not left waiting.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(3, queue.count(OnSerialDialogDismissEvent.class));

        // a row opens the user's profile
        row(host, "凯特").performClick();
        // A row click opens the profile, with the user's uid under OtherInfoActivity.USER_ID_KEY.
        assertEquals(cat.uid, shadowOf(host).getNextStartedActivity().getStringExtra(OtherInfoActivity.USER_ID_KEY));
    }

    /** My last message with the target, as the IM holds it (a sent one has reached the target). */
    private static io.rong.imlib.model.Message lastMessage(String target) {
        // Returns whatever the callback stored by the time getHistoryMessages returns, which is
        // null if the callback has not run yet. An empty history makes messages.get(0) throw.
        io.rong.imlib.model.Message[] last = {null};
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, target, -1, 1,
                new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                        last[0] = messages.get(0);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return last[0];
    }

    private Activity profile(String uid) {
        // The route is given no context, and its start is then taken from the application's
        // shadow.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from that intent and recorded by start(), so tearDown destroys it.
        return start(Robolectric.buildActivity(OtherInfoActivity.class, intent));
    }

    /**
     * Fills every field that the profile test checks: a two-photo album, one base-info entry, two
     * fans with intimacy 10 and 30, one moment, one gift of 3 roses, and video-call fields.
     */
    private static User fullProfile() {
        User her = user("莉莉", 2);
        her.headPic = "http://img/lily.jpg";
        her.extra.put("beautyId", "66" + her.uid);
        her.extra.put("signature", "爱旅行");
        her.extra.put("album", Arrays.asList("http://img/1.jpg", "http://img/2.jpg"));
        Map<String, String> baseInfo = new HashMap<>();
        baseInfo.put("身高", "165cm");
        her.extra.put("baseInfo", baseInfo);
        intimate(her, "小刚", 10);
        intimate(her, "阿强", 30);
        backend.state().main.moments.add(Map.<String, Object>of("uid", her.uid));
        Map<String, Object> gift = new HashMap<>();
        gift.put("name", "玫瑰");
        gift.put("num", 3);
        her.extra.put("gifts", Collections.singletonList(gift));
        her.extra.put("videoAuth", "1");
        her.extra.put("videoPrice", "20");
        return her;
    }

    /** A user (of no sex, so in no friends list) whose intimacy with her is as given. */
    private static void intimate(User her, String nickname, int intimacy) {
        // Left with no sex, so the fan appears in no friends list.
        User fan = backend.state().createUser(null);
        fan.nickname = nickname;
        // The intimacy key joins the two uids in string order with a colon, so the pair maps to
        // one key whichever side is asked. For example, uids "5" and "12" compare "5" > "12", so
        // the key is "12:5".
        backend.state().intimacy.put(her.uid.compareTo(fan.uid) < 0 ? her.uid + ":" + fan.uid : fan.uid + ":" + her.uid, intimacy);
    }

    @Test
    public void profileShowsHeaderAlbumBaseInfoRankAndGifts() {
        User her = fullProfile();
        UserFragmentTest.loggedIn("小明", 1);
        Activity page = profile(her.uid);

        // The rank lists the fan with intimacy 30 before the fan with intimacy 10. Both the rank
        // and the gift line load asynchronously, so the test waits on them first.
        waitFor(() -> "玫瑰×3".equals(text(page, R.id.profile_gifts)) && "阿强  小刚".equals(text(page, R.id.profile_rank)));
        assertEquals("莉莉", text(page, R.id.header_nickname));
        // Counts the one moment added in fullProfile.
        assertEquals("动态 1", text(page, R.id.header_dynamic));
        // The ID line shows beautyId, which is "66" followed by the uid.
        assertEquals("ID:66" + her.uid, text(page, R.id.header_id));
        assertEquals("爱旅行", text(page, R.id.header_signature));
        // One child view per album photo, so two.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.profile_photos)).getChildCount());
        assertEquals("身高：165cm", text(page, R.id.profile_base_info));
        assertEquals("关注", text(page, R.id.tv_follow1));

        page.findViewById(R.id.profile_base_info).performClick();
        // The base-info click starts OtherBaseInfoActivity, which is built here from that intent.
        Activity info = start(Robolectric.buildActivity(OtherBaseInfoActivity.class, shadowOf(page).getNextStartedActivity()));
        RecyclerView rows = info.findViewById(R.id.recyclerView);
        assertEquals("165cm", text(rows.getChildAt(0), R.id.base_info_value));
        assertEquals("基础资料", text(info, R.id.tvTitle));
    }

    @Test
    public void profileFollowsChatsCallsReportsAndBlocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User her = fullProfile();
        User me = UserFragmentTest.loggedIn("小明", 1);
        // Granted up front, so the audio call below does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity page = profile(her.uid);
        waitFor(() -> "莉莉".equals(text(page, R.id.header_nickname)));

        // Tapping follow twice toggles the follow on and then off again, each time both on screen
        // and in backend.state().follows.
        page.findViewById(R.id.group_follow1).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.tv_follow1)));
        assertTrue(backend.state().follows.get(me.uid).contains(her.uid));
        page.findViewById(R.id.group_follow1).performClick();
        waitFor(() -> "关注".equals(text(page, R.id.tv_follow1)));
        assertFalse(backend.state().follows.get(me.uid).contains(her.uid));

        page.findViewById(R.id.group_chat1).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The plain chat button opens the conversation with her, with the gift panel off. The gift
        // icon opens it with the panel on.
        assertEquals(her.uid, ((RongModel) chat.getParcelableExtra(RongConversationActivity.EXTRA_RONG_MODEL)).getConversation().getTargetId());
        assertFalse(chat.getBooleanExtra(RongConversationActivity.EXTRA_SHOW_GIFT, true));
        page.findViewById(R.id.iv_gift).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getBooleanExtra(RongConversationActivity.EXTRA_SHOW_GIFT, false));

        page.findViewById(R.id.iv_more).performClick();
        // Item 0 of the more menu opens the report screen for her uid, and item 1 blocks her,
        // which the backend records in blocks under my uid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(her.uid, report.getStringExtra("report_id"));
        page.findViewById(R.id.iv_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.state().friends.blocks.get(me.uid).contains(her.uid));

        // Gives me a balance of 100 so the call is not refused for lack of funds. init() starts
        // CallService, which is built from the started intent.
        backend.calls().setBalance(me.uid, 100);
        CallManager.getInstance().init();
        ServiceController<CallService> service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        // Waits 300 ms of real time for the service to start before the audio button is checked.
        Thread.sleep(300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_audio).getVisibility());
        page.findViewById(R.id.group_audio).performClick();
        // The first item of the call chooser places a call of type 0 to her.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> backend.calls().last() != null && her.uid.equals(backend.calls().last().to));
        assertEquals(0, backend.calls().last().type);
        // Ends the call, destroys the service and stops the websocket, so nothing from this call
        // carries into later tests.
        backend.calls().peerRefuses();
        service.destroy();
        WebSocketManager.getInstance().stop();

    }

    @Test
    public void unknownUserClosesTheProfileAndAFailedFollowKeepsTheState() {
        User her = user("冷冷", 2);
        User me = UserFragmentTest.loggedIn("小明", 1);
        // A uid that no user has closes the profile, with a toast saying so.
        Activity missing = profile("999999");
        waitFor(missing::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        // She blocks me. The blocks map holds, for each owner, the set of uids they block, and
        // computeIfAbsent creates her set first.
        backend.state().friends.blocks.computeIfAbsent(her.uid, k -> new java.util.HashSet<>()).add(me.uid);
        Activity page = profile(her.uid);
        waitFor(() -> "冷冷".equals(text(page, R.id.header_nickname)));
        page.findViewById(R.id.group_follow1).performClick();
        waitFor(() -> "对方已将你拉黑，无法关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(page, R.id.tv_follow1));
        // The failed follow leaves my follow set absent entirely, not merely without her.
        assertNull(backend.state().follows.get(me.uid));
    }
}
