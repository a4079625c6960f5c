package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.axiaodiao.moyouquliao.AppStart;
import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.models.OVOStopCallModel;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.MessageDispatcher;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.events.OpenHeartRecommendEvent;
import com.zenlemex.chatapp.events.OpenMakeMoneyEvent;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.ShowNotificationDialogEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.fragment.VideoDateFragment;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.UserFragmentTest;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.gj.rong.events.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jiguang.verifysdk.api.LoginAuthActivity;
import com.sobot.chat.ZCSobotApi;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import tv.zenlemex.backend.MainEndpoints;
import tv.zenlemex.backend.User;

/** The main screen, reached as the user does: the app's start, the one-tap login, then the home tabs. */
public class ChatMainActivityTest extends AppTest {
    /**
     * Every controller opened here is destroyed after the test. reopenMain takes the last entry as
     * the main screen, so nothing may be opened after it before that call.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private User me;
    private ChatMainActivity main;

    @Before
    public void logInToTheMainScreen() throws Exception {
        // The IM client is a shared singleton; resetting it first keeps the previous test's
        // connection and messages out of this one.
        RongIMClient.reset();
        // Backend state outlives a single test, so this phone's user is reused and only created on
        // the first run. Its profile fields are set again each time because tests change them.
        me = backend.state().userByPhone("13800138000");
        if (me == null) me = backend.state().createUser("13800138000");
        me.nickname = "小明";
        me.sex = 1;
        me.birthday = "2000-01-01";
        // The customer-service id built here is the one the badge test sends a message to.
        me.extra.put("beautyId", "cs-" + me.uid);
        // These switches give the five tabs the tab test expects, including the dating and moments
        // tabs.
        backend.state().config.put("datingTab", true);
        backend.state().config.put("dating", true);
        backend.state().config.put("dynamicModel", true);
        // Login follows the user's path: phone login, then the one-tap page, then the main screen
        // it starts.
        LoginActivity login = (LoginActivity) AppStart.launch();
        waitFor(() -> true);
        login.findViewById(com.zenlemex.login.R.id.login_ll_by_phone).performClick();
        open(LoginAuthActivity.class, started(LoginAuthActivity.class))
                .findViewById(com.zenlemex.login.R.id.jverify_login_btn).performClick();
        main = open(ChatMainActivity.class, started(ChatMainActivity.class));
        // Tests begin only once the IM client has connected as this user.
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
    }

    @After
    public void closeScreens() {
        // Pause, stop and destroy run the lifecycle in reverse, so each screen is fully torn down.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // The socket manager is a singleton and would otherwise keep running into the next test.
        WebSocketManager.getInstance().stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the main screen and opens it again, as after the app's next start. */
    private void reopenMain() {
        // This removes the last opened controller, which is the main screen only while nothing
        // else has been opened since.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        main = open(ChatMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
    }

    /**
     * Drains every started intent, because others may start before the target. Drained intents are
     * gone for later calls; the first one for the target is returned.
     */
    private static Intent started(Class<?> target) {
        List<Intent> seen = new ArrayList<>();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) seen.add(next);
            return seen.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(target.getName()));
        });
        return seen.stream().filter(i -> i.getComponent().getClassName().equals(target.getName())).findFirst().get();
    }

    private View tab(int index) {
        return ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index);
    }

    private Fragment shown() {
        // Pages in the frame may be hidden instead of removed, so the shown page is the one that
        // is not hidden; null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.cal_frame_layout && !f.isHidden()) return f;
        return null;
    }

    @Test
    public void theTabsFollowTheConfigAndSwitchTheirPages() {
        assertEquals("交友\n相亲\n动态\n消息\n我的\n", AppStart.screen(main.findViewById(R.id.main_tabs)));
        assertEquals(me.uid, RongIMClient.getInstance().getCurrentUserId());
        waitFor(() -> shown() instanceof HomeMakeFriendFragment);
        androidx.viewpager.widget.ViewPager friendPages = shown().requireView().findViewById(R.id.friends_pager);
        // One page, because the server gives one tab.
        waitFor(() -> friendPages.getAdapter() != null && friendPages.getAdapter().getCount() == 1); // the server's tabs
        tab(1).performClick();
        waitFor(() -> shown() instanceof VideoDateFragment);
        tab(2).performClick();
        waitFor(() -> shown() instanceof HomeDynamicFragment);
        tab(3).performClick();
        waitFor(() -> shown() instanceof MessageFragment);
        tab(4).performClick();
        waitFor(() -> shown() instanceof UserFragment);
        // Tapping the selected tab again keeps the same page.
        tab(4).performClick();
        assertTrue(shown() instanceof UserFragment);

        // Once logged out, the messages tab still opens, but the mine tab stays on messages and
        // sends the user to login.
        AccountManager.getInstance().setLoggedIn(false);
        tab(3).performClick();
        waitFor(() -> shown() instanceof MessageFragment);
        tab(4).performClick();
        waitFor(() -> true);
        assertTrue(shown() instanceof MessageFragment);
        started(LoginActivity.class);
    }

    @Test
    public void tappedMessagesOpenTheirTargets() {
        // Each pair is a message type and the screen it opens; the type doubles as the failure
        // message.
        String[][] cases = {{"moment_detail", DynamicActivity.class.getName()}, {"url", UrlActivity.class.getName()},
                {"family", FamilyDetailActivity.class.getName()}, {"uploadRecord", "com.zenlemex.chatapp.record.RecordVoiceActivity"},
                {"mfChat", "com.gj.rong.activity.RongConversationActivity"}, {"user", OtherInfoActivity.class.getName()},
                {"truePersonAuth", RealVerifyActivity.class.getName()},
                {"videoDating", VideoDateSettingActivity.class.getName()}, {"image", ImageBrowserActivity.class.getName()}};
        for (String[] c : cases) {
            MessageDispatcher.getInstance().dispatch(new ClickMessage(c[0], "http://x/page", "7", false));
            // These types start their screen at once, so the next started intent is read without
            // waiting.
            assertEquals(c[0], c[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // List types switch the tab instead of starting a screen.
        MessageDispatcher.getInstance().dispatch(new ClickMessage("messageList"));
        waitFor(() -> shown() instanceof MessageFragment);
        MessageDispatcher.getInstance().dispatch(new ClickMessage("videoDatingList"));
        waitFor(() -> shown() instanceof VideoDateFragment);

        // The family belongs to a new user, so accepting the invite makes this user a member.
        String fid = backend.state().families.create(backend.state(), backend.state().createUser(null).uid, "一家人").fid;
        ClickMessage invite = new ClickMessage("familyInvite", backend.state().families.invite(fid, me.uid), me.uid, false);
        invite.fid = fid;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MessageDispatcher.getInstance().dispatch(invite);
        // Joining shows a toast, stores the fid on the user and opens the family's detail page.
        waitFor(() -> "已加入家族".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fid, me.extra.get("fid"));
        assertEquals(fid, started(FamilyDetailActivity.class).getStringExtra(FamilyDetailActivity.FID_KEY));

        // This type logs out immediately.
        MessageDispatcher.getInstance().dispatch(new ClickMessage("un_login"));
        assertFalse(AccountManager.getInstance().loggedIn);
    }

    @Test
    public void aPeersMessageRaisesTheMessageBadge() {
        TextView badge = tab(3).findViewById(R.id.pop_number);
        assertFalse(badge.isShown());
        User peer = backend.state().createUser(null);
        // The first message shows "1". With 99 more, 100 in all, the badge caps its text at "99+".
        RongIMClient.deliver(peer.uid, me.uid, Conversation.ConversationType.PRIVATE, peer.uid, TextMessage.obtain("在吗"));
        waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));
        for (int i = 0; i < 99; i++) {
            RongIMClient.deliver(peer.uid, me.uid, Conversation.ConversationType.PRIVATE, peer.uid, TextMessage.obtain("在吗"));
        }
        waitFor(() -> "99+".equals(badge.getText().toString()));

        // A login status change of type 0 hides the badge.
        main.sendBroadcast(new Intent("login_status_change_action").putExtra("type", 0));
        waitFor(() -> !badge.isShown());

        TextView serviceDot = tab(4).findViewById(R.id.pop_number);
        // The id matches the beautyId put on the user at login, so the dot appears on the mine
        // tab.
        ZCSobotApi.receiveMessage(main, "cs-" + me.uid, "您好");
        waitFor(serviceDot::isShown);
    }

    @Test
    public void aWrongImTokenIsToldAndBeingKickedOfflineAsksToLogInAgain() {
        // A token the IM client rejects yields this toast after the main screen reopens.
        UserInfoConfig.getInstance().ryToken = "expired";
        reopenMain();
        waitFor(() -> "token无效".equals(ShadowToast.getTextOfLatestToast()));

        // Being kicked offline logs out at once and asks by dialog; the positive button logs back
        // in and reconnects as the same user.
        RongIMClient.kickOffline();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountManager.getInstance().loggedIn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> AccountManager.getInstance().loggedIn && me.uid.equals(RongIMClient.getInstance().getCurrentUserId()));

        // A second kick asks again; the negative button leaves for the login screen.
        RongIMClient.kickOffline();
        waitFor(() -> !AccountManager.getInstance().loggedIn && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void myInfoAsksForAnAvatarAndTellsOfTheWithdrawal() {
        // These flags make the next start ask for an avatar and show the withdrawal tip. They are
        // removed afterwards because the user is shared by later tests.
        me.extra.put("needPic", true);
        me.extra.put("notifyCheckout", 1);
        try {
            reopenMain();
            started(UploadAvatarActivity.class);
            View tip = main.findViewById(R.id.tvCanWithdrawTips);
            // The tip is visible once four seconds of main-loop time have passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.VISIBLE, tip.getVisibility());
            EventBus.getDefault().post(new RefreshEvent());
            // A refresh hides the tip as INVISIBLE, not GONE, so it keeps its space.
            assertEquals(View.INVISIBLE, tip.getVisibility());
        } finally {
            me.extra.remove("needPic");
            me.extra.remove("notifyCheckout");
        }
    }

    @Test
    public void backGoesHomeAndTheExitFinishes() {
        // Back is consumed and sends the user to the home screen without finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        // The exit intent is handed to the running main screen as a new intent; it then finishes
        // and the process is killed.
        ChatMainActivity.startWithFinish(main, true);
        opened.get(opened.size() - 1).newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Only the startup-dialog test registers this class, so these subscribers record nothing
     * elsewhere.
     */
    private final List<Object> heard = new ArrayList<>();

    @Subscribe
    public void onEvent(OpenHeartRecommendEvent event) {
        heard.add(event);
    }

    @Subscribe
    public void onEvent(OpenMakeMoneyEvent event) {
        heard.add(event);
    }

    @Test
    public void startUpDialogsComeOneAtATime() {
        EventBus.getDefault().register(this);
        backend.state().main.mfConfig.put("businessTabs", new ArrayList<>()); // no friends page: this test plays its part
        try {
            me.extra.put("daySign", true);
            // A pending reward of 20 coins, shown as "金币 ×20"; confirming it empties the user's
            // rewards.
            MainEndpoints.finishTask(backend, me.uid, 5, "金币", 20);
            reopenMain();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog reward = ShadowDialog.getLatestDialog();
            assertTrue(AppStart.screen(reward.getWindow().getDecorView()).contains("金币 ×20"));
            reward.findViewById(R.id.common_dialog_positive).performClick();
            waitFor(() -> backend.state().main.rewards.get(me.uid).isEmpty());

            // The next dialog waits for the reward to close, and no event is posted until this one
            // is dismissed too.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog") != null);
            assertTrue(heard.isEmpty());
            ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog")).dismiss();
            // Dismissing it posts exactly one event.
            waitFor(() -> heard.size() == 1);
            // Both requests are posted together, yet only the notification dialog shows after the
            // serial dismiss; the other event waits until it is closed.
            EventBus.getDefault().post(new ShowNotificationDialogEvent());
            EventBus.getDefault().post(new ShowMakeMoneyDialogEvent());
            EventBus.getDefault().post(new OnSerialDialogDismissEvent()); // the heart recommendation is closed
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && AppStart.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("开启通知"));
            assertEquals(1, heard.size());
            ShadowDialog.getLatestDialog().dismiss();
            waitFor(() -> heard.size() == 2);
        } finally {
            backend.state().main.mfConfig.remove("businessTabs");
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aWomansEarnMoneyDialogLetsTheNextStartUpDialogCome() {
        // A woman with a day sign gets the chest dialog. Her info is fetched first so the reopened
        // screen sees sex 2.
        me.sex = 2;
        me.extra.put("daySign", true);
        UserFragmentTest.fetchMyInfo();
        reopenMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_chest) != null);
        // Sending the chest lets the next startup dialog come.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_chest).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog") != null);
    }

    @Test
    public void aFinishedCallLeavesItsRecordInTheChat() {
        User peer = backend.state().createUser(null);
        OVOStopCallModel end = new OVOStopCallModel();
        end.fromUid = me.uid;
        end.duration = 65;
        CallManager.getInstance().setPeer(peer.uid, true);
        // The same model is posted twice, first as sent by this user and then by the peer. One
        // record is therefore SEND and the other RECEIVE, both with duration 65.
        CallManager.getInstance().postCallMessage(end);
        end.fromUid = peer.uid;
        CallManager.getInstance().postCallMessage(end);

        List<Message> record = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, peer.uid, -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        record.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        waitFor(() -> record.size() == 2);
        List<Message.MessageDirection> directions = new ArrayList<>();
        for (Message m : record) {
            assertEquals(65, ((CustomerMessage) m.getContent()).getDuration());
            directions.add(m.getMessageDirection());
        }
        assertTrue(directions.contains(Message.MessageDirection.SEND));
        assertTrue(directions.contains(Message.MessageDirection.RECEIVE));
    }

    @Test
    public void theStartFetchesTheBaseInfoFileAndANewerVersion() {
        backend.state().files.put(backend.baseUrl() + "files/base_info.json", "[{\"key\":\"job\",\"name\":\"职业\"}]".getBytes());
        backend.state().files.put(backend.baseUrl() + "files/app.apk", "apk".getBytes());
        backend.state().main.mfConfig.put("baseInfo", backend.baseUrl() + "files/base_info.json");
        // Version code 999 is above the installed one, so the start offers the update.
        backend.state().main.latestVersion.putAll(Map.of("versionCode", 999, "lastVersion", "9.9", "fixLog", "修复",
                "forceType", "2", "downloadUrl", backend.baseUrl() + "files/app.apk"));
        try {
            reopenMain();
            Intent update = started(AppUpdateActivity.class);
            assertEquals("9.9", update.getStringExtra("responseLastVersion"));
            // The base info file is saved in the app's external files directory.
            waitFor(() -> new File(main.getExternalFilesDir(null), "base_info.json").exists());

            AppUpdateActivity page = open(AppUpdateActivity.class, update);
            page.findViewById(R.id.app_update_now).performClick();
            waitFor(page::isFinishing);
            // The download ends with the system asking to allow installs from unknown sources.
            waitFor(() -> AppStart.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("安装未知来源应用"));
        } finally {
            // Both maps are shared across tests and cleared whatever the outcome; this empties all
            // of mfConfig, not just baseInfo.
            backend.state().main.latestVersion.clear();
            backend.state().main.mfConfig.clear();
        }
    }

    @Test
    public void publishingAMomentPutsItInTheFeed() {
        DynamicActivity page = open(DynamicActivity.class, new Intent(main, DynamicActivity.class).putExtra("id", me.uid));
        ((ViewGroup) page.findViewById(R.id.dynamic_activity_root)).getChildAt(1).performClick();
        // The tap opens a dialog whose custom view holds the text field as its first child.
        AlertDialog write = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) write.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("今天天气不错");
        write.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.state().main.moments.size() == 1);
        assertEquals(me.uid, backend.state().main.moments.get(0).get("uid"));
        // The feed line joins the nickname set at login with the text.
        waitFor(() -> AppStart.screen(page.getWindow().getDecorView()).contains("小明：今天天气不错"));
        // A text-only moment has no video.
        assertNull(backend.state().main.moments.get(0).get("video"));
    }
}
