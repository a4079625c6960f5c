/*
 * Runs the one-to-one call flow end to end under Robolectric against the backend's call endpoints.
 * Each test logs in a fresh user, starts the call service, and then either places a call through
 * CallManager or has the backend's peer call in. The ChatCallActivity that the app asks for is
 * built from its intent and followed through its fragments. Every screen that is started goes into
 * one list, so finished screens can be destroyed as Android would and the rest can be torn down
 * after the test. Assertions read the UI, toasts, dialogs, the live-room object, the backend's
 * last call record and the call-record events posted on EventBus, with waitFor covering the
 * asynchronous replies.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.axiaodiao.moyouquliao.AppTest;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.calridex.audiochat.onevone.zego.ZegoApi;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.lormedex.calridex.events.CallMessageEvent;
import com.zenlemex.chatpay.common.ui.BalanceBus;
import com.zenlemex.chatapp.activity.ReportActivity;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import tv.zenlemex.backend.CallEndpoints;
import tv.zenlemex.backend.User;

/** One-to-one calls against the backend stand-in, whose second user (the peer) answers, calls and hangs up. */
public class CallTest extends AppTest {
    /** The page a call is placed from (OtherUserFragment's host in the app). */
    public static class Host extends BaseMFragmentActivity {
        /**
         * The host only has to be a started BaseMFragmentActivity to pass to startCall; the tests
         * look up no view in this layout.
         */
        @Override
        protected int getLayoutId() {
            return R.layout.activity_call_up;
        }
    }

    /**
     * Gathers every CallMessageEvent posted on the default EventBus between logIn and logOut;
     * tests read the newest one once a call has ended.
     */
    public static class Records {
        final List<CallMessageEvent> events = new ArrayList<>();

        /**
         * Without a threadMode, EventBus delivers on the thread that posts, so the list grows on
         * whatever thread the app posts from.
         */
        @Subscribe
        public void on(CallMessageEvent event) {
            events.add(event);
        }
    }

    /**
     * Keeps the order of starting, so the last entry is the newest screen; the video test pauses
     * and resumes that entry as the running call screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Held apart from the list so the background test can stop the host and start it again.
     */
    private ActivityController<Host> hostController;
    private final Records records = new Records();
    /**
     * Built from the intent that the app's own startService call produced, and destroyed in
     * logOut.
     */
    private ServiceController<CallService> service;
    private User me;
    private User peer;
    private Host host;

    @Before
    public void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both users are created afresh for each test, so uids and balances never carry over from
        // one test to the next.
        me = backend.state().createUser(null);
        peer = backend.state().createUser(null);
        peer.nickname = "小美";
        // The session token and UserInfoConfig id must both name me before any request, so that
        // the app acts as me and the backend treats the peer as the other side.
        SessionStore.getInstance().put("token", backend.state().login(me.uid));
        UserInfoConfig config = new UserInfoConfig();
        config.id = me.uid;
        UserInfoConfig.update(config);
        // Granted before any call is placed, so the app's mic and camera checks pass without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        EventBus.getDefault().register(records);
        hostController = Robolectric.buildActivity(Host.class);
        host = start(hostController);
        // init is what starts CallService; the next line takes the next started service intent, so
        // init must run after the host is up and before that line.
        CallManager.getInstance().init();
        // create() runs only the service's onCreate, not onStartCommand.
        service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        // A fixed 300 ms pause on the test thread gives other threads time to run before the test
        // starts.
        Thread.sleep(300);
    }

    @After
    public void logOut() {
        // Screens are torn down before the service is destroyed and before the socket stops.
        closeFinished(true);
        service.destroy();
        EventBus.getDefault().unregister(records);
        WebSocketManager.getInstance().stop();
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        // The controller is added before setup, so logOut still tears down a screen even if its
        // setup fails partway.
        screens.add(controller);
        return controller.setup().get();
    }

    /** Destroys the finished screens (all of them at the end), as Android would. */
    private void closeFinished(boolean all) {
        // With all false, only screens that are finishing go; the isDestroyed check keeps a screen
        // that is already destroyed from being destroyed twice.
        for (ActivityController<?> screen : screens) {
            if ((all || screen.get().isFinishing()) && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    private ChatCallActivity callScreen() {
        // The finished screens are destroyed first, so a call screen that has just closed (for
        // example after the shrink button) is gone before its successor is built.
        closeFinished(false);
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Every started-activity intent is drained and any that is not ChatCallActivity is
            // dropped; found keeps the latest match across retries of waitFor.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(ChatCallActivity.class.getName())) found[0] = intent;
            }
            return found[0] != null;
        });
        // Robolectric only records started intents, so the screen is built and set up here from
        // the intent the app sent.
        return start(Robolectric.buildActivity(ChatCallActivity.class, found[0]));
    }

    private static Fragment page(ChatCallActivity screen) {
        // The fragment in call_container shows the call phase: CallUpFragment when placing,
        // IncomingFragment when ringing in, and CallingFragment or VideoCallRunningFragment once
        // talking.
        return screen.getSupportFragmentManager().findFragmentById(R.id.call_container);
    }

    private static String text(ChatCallActivity screen, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void placedCallShowsTheCalleeUntilHungUp() {
        // A balance of 100 lets startCall pass its balance check; the next test shows what happens
        // without one.
        backend.calls().setBalance(me.uid, 100);
        CallManager.getInstance().startCall(host, peer.uid, 0);
        ChatCallActivity screen = callScreen();
        assertTrue(page(screen) instanceof CallUpFragment);
        // The callee's nickname arrives after the fragment shows, so it is waited for rather than
        // asserted at once.
        waitFor(() -> "小美".equals(text(screen, R.id.tvName)));
        assertEquals("ringing", backend.calls().last().status);

        // Hanging up moves the backend record from ringing to ended, and finishes the screen so
        // CallManager no longer reports a call.
        screen.findViewById(R.id.btnCallHangup).performClick();
        waitFor(() -> "ended".equals(backend.calls().last().status));
        assertTrue(screen.isFinishing());
        assertFalse(CallManager.getInstance().isCalling());
    }

    @Test
    public void callWithoutBalanceOpensTheRechargeDialog() {
        // In these tests type 1 leads to a voice call and type 0 to the video screen, which fits
        // which price key each test sets.
        CallManager.getInstance().startCall(host, peer.uid, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With no balance no call from me reaches the backend, and no call screen is started.
        assertTrue(backend.calls().last() == null || !backend.calls().last().from.equals(me.uid));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        peer.extra.put("voicePrice", "0");                 // a free voice call needs no coins
        CallManager.getInstance().startCall(host, peer.uid, 1);
        ChatCallActivity screen = callScreen();
        assertTrue(page(screen) instanceof CallUpFragment);
        assertEquals("ringing", backend.calls().last().status);
        screen.findViewById(R.id.btnCallHangup).performClick();
        waitFor(() -> "ended".equals(backend.calls().last().status));
    }

    @Test
    public void acceptedCallRunsUntilHungUpAndLeavesARecord() throws Exception {
        // On an incoming call the peer is the caller, so the peer is the one given a balance.
        backend.calls().setBalance(peer.uid, 100);
        backend.calls().peerCalls(peer.uid, me.uid, 1);
        ChatCallActivity screen = callScreen();
        assertTrue(page(screen) instanceof IncomingFragment);
        waitFor(() -> "小美".equals(text(screen, R.id.tvName)));

        screen.findViewById(R.id.btnPickup).performClick();
        // Pick-up swaps IncomingFragment for CallingFragment, and the backend marks the call
        // talking.
        waitFor(() -> page(screen) instanceof CallingFragment);
        assertEquals("talking", backend.calls().last().status);
        // The room plays the stream named by the caller's uid and the call's log id; for example,
        // uid u7 and log id 3 give s-u7-3.
        String stream = "s-" + peer.uid + "-" + backend.calls().last().logId;
        waitFor(() -> ZegoApi.getInstance().getLiveRoom().isPlaying(stream));
        // The timer reads mm:ss, so a prefix of 00:0 means fewer than ten seconds of talk.
        waitFor(() -> text(screen, R.id.tvTimer).startsWith("00:0"));

        // The mic button mutes the room's mic at once and says so in a toast.
        screen.findViewById(R.id.ivMic).performClick();
        assertFalse(ZegoApi.getInstance().getLiveRoom().isMicEnabled());
        assertEquals(screen.getString(R.string.call_mic_close), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ivSmall).performClick();          // to the floating view, then back to the call
        waitFor(screen::isFinishing);
        // The floating view is added through the service's WindowManager, so the views are read
        // from that window manager's shadow.
        WindowManager windows = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof VoiceFloatingView) view.performClick();
        }
        // A click on the floating view starts a new ChatCallActivity, which callScreen picks up
        // after the old one has been destroyed.
        ChatCallActivity resumed = callScreen();
        waitFor(() -> "小美".equals(text(resumed, R.id.tvName)));

        resumed.findViewById(R.id.ivHandUp).performClick();
        waitFor(resumed::isFinishing);
        assertEquals("ended", backend.calls().last().status);
        // The peer placed this call, so the record goes from the peer to me; it is a voice call,
        // and its text starts with the audio-call prefix.
        CallMessageEvent record = records.events.get(records.events.size() - 1);
        assertEquals(peer.uid, record.fromUid);
        assertEquals(me.uid, record.toUid);
        assertFalse(record.isVideo);
        assertTrue(record.content.startsWith(screen.getString(R.string.call_msg_audio)));
    }

    @Test
    public void incomingScreenClosesWhenRefusedOrCancelledByTheCaller() throws Exception {
        backend.calls().setBalance(peer.uid, 100);
        // Type 0 rings in as video; the hang-up button on the incoming page refuses the call and
        // ends it on the backend.
        backend.calls().peerCalls(peer.uid, me.uid, 0);
        ChatCallActivity screen = callScreen();
        screen.findViewById(R.id.btnCallHangup).performClick();
        waitFor(screen::isFinishing);
        assertEquals("ended", backend.calls().last().status);

        backend.calls().peerCalls(peer.uid, me.uid, 0);
        ChatCallActivity second = callScreen();
        // When the caller cancels, the incoming screen closes by itself, with no action on this
        // side.
        backend.calls().peerCancels();
        waitFor(second::isFinishing);
    }

    @Test
    public void serverStopsAVideoCallWhenTheBalanceRunsOut() throws Exception {
        peer.extra.put("videoPrice", "30");
        backend.calls().setBalance(me.uid, 30);            // the callee's price pays the first minute only
        CallManager.getInstance().startCall(host, peer.uid, 0);
        ChatCallActivity screen = callScreen();
        // The peer accepting a placed video call brings in VideoCallRunningFragment; the
        // low-balance toast then follows because only one minute is paid for.
        backend.calls().peerAccepts();
        waitFor(() -> page(screen) instanceof VideoCallRunningFragment);
        waitFor(() -> "余额不足一分钟，请及时充值".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(CallManager.getInstance()::isInCall);
        ZegoLiveRoom room = ZegoApi.getInstance().getLiveRoom();
        screens.get(screens.size() - 1).pause().stop();            // the app goes to the background and back
        // Stopping the screen turns the room's camera off, and starting it again turns the camera
        // and preview back on.
        assertFalse(room.isCameraEnabled());
        screens.get(screens.size() - 1).start().resume();
        assertTrue(room.isCameraEnabled());
        assertTrue(room.isPreviewing());
        // The camera button stops the preview and shows the camera_closed toast.
        screen.findViewById(R.id.ivCameraEnable).performClick();
        assertEquals(screen.getString(R.string.camera_closed), ShadowToast.getTextOfLatestToast());
        assertFalse(room.isPreviewing());
        screen.findViewById(R.id.tvReport).performClick();
        // Report opens ReportActivity with the callee's uid as report_id.
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(peer.uid, report.getStringExtra("report_id"));

        // Charging the next minute leaves the balance short, so the server ends the call with
        // endType 1 and the screen finishes with the call_no_balance toast.
        backend.calls().passMinute();
        waitFor(screen::isFinishing);
        assertEquals(1, backend.calls().last().endType);
        assertEquals(screen.getString(R.string.call_no_balance), ShadowToast.getTextOfLatestToast());
        CallMessageEvent record = records.events.get(records.events.size() - 1);
        assertEquals(me.uid, record.fromUid);
        assertEquals(peer.uid, record.toUid);
        assertTrue(record.isVideo);
    }

    @Test
    public void aCallWhoseRoomCannotBeJoinedIsEnded() throws Exception {
        backend.calls().setBalance(peer.uid, 100);
        backend.calls().peerCalls(peer.uid, me.uid, 1);
        ChatCallActivity screen = callScreen();
        // Makes the next room login fail, so the pick-up that follows cannot join the room.
        ZegoLiveRoom.failNextLogin(1);
        screen.findViewById(R.id.btnPickup).performClick();
        waitFor(screen::isFinishing);
        assertEquals("ended", backend.calls().last().status);
        // showedToast looks at every toast shown, not only the latest, because others may follow
        // the error.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.call_calling_err)));
    }

    @Test
    public void aGiftFromTheRunningCallIsPaidAndWithoutBalanceOpensTheRecharge() throws Exception {
        // The balance is a multiple of the backend's own per-minute price, so the call can start
        // and a gift can still be paid for.
        backend.calls().setBalance(me.uid, 3 * CallEndpoints.PRICE_PER_MINUTE);
        CallManager.getInstance().startCall(host, peer.uid, 0);
        ChatCallActivity screen = callScreen();
        backend.calls().peerAccepts();
        waitFor(() -> page(screen) instanceof VideoCallRunningFragment);
        List<Long> balances = new ArrayList<>();
        // Each balance posted on BalanceBus is recorded until it is disposed, so the wait can see
        // the value after the gift.
        Disposable watching = BalanceBus.observe().subscribe(balances::add);
        screen.findViewById(R.id.ivGift).performClick();
        ListView gifts = screen.findViewById(R.id.lvCallGifts);
        assertTrue(gifts.isShown());
        waitFor(() -> gifts.getAdapter() != null);
        // Each gift row reads as its name and price.
        assertEquals("玫瑰 10", gifts.getAdapter().getItem(0));

        shadowOf(gifts).performItemClick(0);
        // The BalanceBus value of 10 agrees with the backend balance asserted next, so the charge
        // was made and posted.
        waitFor(() -> balances.contains(10L));
        assertEquals(10, CallEndpoints.balance(me));
        // the pair's intimacy, which both sides read, holds the gift's price
        String pair = me.uid.compareTo(peer.uid) < 0 ? me.uid + ":" + peer.uid : peer.uid + ":" + me.uid;
        assertEquals(Integer.valueOf(10), backend.state().intimacy.get(pair));

        shadowOf(gifts).performItemClick(1);
        // The second gift cannot be paid from the balance that is left, so the recharge dialog
        // opens and the balance stays at 10.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        watching.dispose();
        assertEquals(10, CallEndpoints.balance(me));
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.ivHandUp).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void callWhileInTheBackgroundIsNotifiedAndOpensOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reporting this process at background importance makes the app see itself as not in front
        // when the call arrives.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        hostController.pause().stop();
        // Runs a second's worth of the main looper, so the work posted by the host's pause and
        // stop is done before the call comes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        backend.calls().setBalance(peer.uid, 100);
        backend.calls().peerCalls(peer.uid, me.uid, 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While in the background the incoming call shows up as notification 10001, titled with
        // the caller's nickname, and does not open the call screen.
        waitFor(() -> shadowOf(notifications).getNotification(10001) != null);
        assertEquals("小美", shadowOf(shadowOf(notifications).getNotification(10001)).getContentTitle());

        hostController.start().resume();
        // The host is resumed and CallManager is told the app is in front; the waiting call then
        // opens on IncomingFragment.
        CallManager.getInstance().onAppForeground();
        assertTrue(page(callScreen()) instanceof IncomingFragment);
    }
}
