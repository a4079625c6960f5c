/*
 * Exercises the video-date screens under Robolectric. It covers the dating list with its reward
 * banner and paging, the switch a woman sees in its place when the list is empty, the dialog each
 * refusal of that switch opens, the detail screen with its profile link, playback toggle and paid
 * call, and the page where a woman uploads her dating video. Each page is reached the way the app
 * opens it: a start or launch method is called on caller, started() takes the intent from the
 * application's shadow, and Robolectric builds the activity from it. reset() runs after each test
 * and clears the reward flag, the RxJava error handler and every user's datingStatus.
 */
package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.store.SessionStore;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.zenlemex.chatapp.activity.RealVerifyActivity;
import com.zenlemex.chatapp.friends.model.VideoDateBean;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.match.activity.VideoDateActivity;
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.mine.UserFragmentTest;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.backend.CallEndpoints;
import tv.zenlemex.backend.User;
import tv.zenlemex.core.network.HttpClient;

/** Video dates: the dating tab, the dating switch and its error codes, the detail screen and my dating video. */
public class VideoDateTest extends AppTest {

    @After
    public void reset() {
        // vdReward lives on the MFConfig singleton, so it is turned off again for the next test.
        MFConfig.getInstance().vdReward = false;
        // Removes the error handler that the upload test installs.
        RxJavaPlugins.reset();
        // Strips datingStatus from every user, so no user keeps a dating state set by an earlier
        // test.
        for (User user : backend.state().users()) user.extra.remove("datingStatus");
    }

    /** Another user whose video passed review, with dating on. */
    private static User dating(String nickname) {
        // Meets every condition for being listed: videoStatus 1 and datingStatus 1. Setting either
        // one to 0 drops the user from the list, as the tab test shows.
        User user = backend.state().createUser(null);
        user.nickname = nickname;
        user.sex = 2;
        user.birthday = "2000-01-01";
        user.headPic = "http://127.0.0.1/" + nickname + ".jpg";
        user.extra.put("location", "杭州");
        user.extra.put("videoPrice", 30);
        user.extra.put("realVerify", true);
        user.extra.put("video_url", "http://127.0.0.1/" + nickname + ".mp4");
        user.extra.put("videoStatus", 1);
        user.extra.put("datingStatus", 1);
        return user;
    }

    /** The main screen, which opens the video-date pages. */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private VideoDateActivity tab() {
        // start() launches from caller. The intent lands on the application's shadow, where
        // started() picks it up.
        VideoDateActivity.start(caller);
        return Robolectric.buildActivity(VideoDateActivity.class, started()).setup().get();
    }

    private static List<?> items(Activity tab) {
        // The items include more than cards: the reward banner item and the Boolean switch item
        // appear alongside VideoDateBean entries.
        return ((MultiTypeAdapter) list(tab).getAdapter()).getItems();
    }

    private static RecyclerView list(Activity tab) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080x4000 makes the RecyclerView attach child views, which
        // Robolectric does not do on its own. Each call lays out again, so getChildAt reflects the
        // current items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static long cards(Activity tab) {
        // Counts only the VideoDateBean cards and skips the banner and switch items.
        return items(tab).stream().filter(i -> i instanceof VideoDateBean).count();
    }

    private static Intent started() {
        // Each call takes the next started activity off the application's queue, so every launch
        // is read exactly once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A tap well after the last one, past the app's double-tap guard. */
    private void tap(View view) throws ReflectiveOperationException {
        forgetLastTap();
        view.performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabShowsOthersVideosInTwoColumnsPagedWithTheRewardBanner() {
        User me = UserFragmentTest.loggedIn("小明", 1);
        me.extra.put("videoStatus", 1);
        me.extra.put("datingStatus", 1);
        for (int i = 0; i < 12; i++) dating("女" + i);
        // A thirteenth user whose video is not approved. She never becomes a card, so load-more
        // stops at 12.
        dating("待审").extra.put("videoStatus", 0);
        MFConfig.getInstance().vdReward = true;
        VideoDateActivity tab = tab();

        // The first page holds 10 cards, with the banner as item 0 because vdReward is on.
        waitFor(() -> cards(tab) == 10);
        assertTrue(items(tab).get(0) instanceof VideoDateOneMinuteRewardBinder.RewardItem);
        GridLayoutManager grid = (GridLayoutManager) list(tab).getLayoutManager();
        // The grid has two spans. The banner at position 0 takes both spans, and each card takes
        // one, so the cards sit two to a row.
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(tab.getString(R.string.video_date_reward_banner), ((TextView) list(tab).getChildAt(0)).getText().toString());
        // The age is the number of whole years since the seeded birthday of 2000-01-01, computed
        // here the same way.
        assertEquals("女0 · " + Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears() + "岁",
                ((TextView) list(tab).getChildAt(1).findViewById(R.id.tvVideoDateName)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.emptyView).getVisibility());

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> cards(tab) == 12);
        // Turning one user's dating off leaves 11 eligible users. A refresh therefore shows a
        // fresh first page of 10 without her, with the banner back on top.
        for (User user : backend.state().users()) if ("女3".equals(user.nickname)) user.extra.put("datingStatus", 0);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> cards(tab) == 10 && items(tab).stream().noneMatch(i -> i instanceof VideoDateBean && "女3".equals(((VideoDateBean) i).getNickname())));
        assertTrue(items(tab).get(0) instanceof VideoDateOneMinuteRewardBinder.RewardItem);
    }

    @Test
    public void emptyTabShowsTheEmptyViewToMenAndTheSwitchToWomen() {
        UserFragmentTest.loggedIn("小明", 1);
        // A man with no dating users listed sees the empty view and no items at all.
        VideoDateActivity men = tab();
        waitFor(() -> men.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertTrue(items(men).isEmpty());

        UserFragmentTest.loggedIn("小红", 2);
        VideoDateActivity women = tab();
        waitFor(() -> !items(women).isEmpty());
        assertEquals(View.GONE, women.findViewById(R.id.emptyView).getVisibility());
        // A woman gets a Boolean item instead, which the list shows as the dating switch, here
        // unchecked.
        assertEquals(Boolean.FALSE, items(women).get(0));
    }

    @Test
    public void womanSwitchesDatingOnAndOffOnTheBackend() {
        // Sets up avatar, real-person verification, an approved video and a price, so every
        // condition the switch checks is met.
        User me = UserFragmentTest.loggedIn("小红", 2);
        me.headPic = "http://127.0.0.1/me.jpg";
        me.extra.put("realVerify", true);
        me.extra.put("videoStatus", 1);
        me.extra.put("videoPrice", 20);
        VideoDateActivity tab = tab();
        waitFor(() -> !items(tab).isEmpty());
        Switch toggle = (Switch) list(tab).getChildAt(0);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        // The switch is looked up again after each change, and the test waits for both the
        // backend's datingStatus and the checked state.
        waitFor(() -> Integer.valueOf(1).equals(me.extra.get("datingStatus")) && ((Switch) list(tab).getChildAt(0)).isChecked());
        ((Switch) list(tab).getChildAt(0)).performClick();
        waitFor(() -> Integer.valueOf(0).equals(me.extra.get("datingStatus")) && !((Switch) list(tab).getChildAt(0)).isChecked());
    }

    /** Each refusal's dialog leads to its fix: avatar, real-person verification, dating video, video calls. */
    @Test
    public void switchRefusalsOpenWhatFixesThem() {
        // A woman with none of the conditions met, so each tap of the switch is refused.
        User me = UserFragmentTest.loggedIn("小红", 2);
        VideoDateActivity tab = tab();
        waitFor(() -> !items(tab).isEmpty());
        Switch toggle = (Switch) list(tab).getChildAt(0);

        toggle.performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        Dialog first = dialog();
        // A second tap replaces the first dialog instead of stacking another one on top.
        toggle.performClick();
        waitFor(() -> dialog() != first && dialog().isShowing());
        assertFalse("the dialogs do not stack", first.isShowing());
        assertEquals(tab.getString(R.string.audit_avatar_before_operate1), text(dialog(), R.id.common_dialog_message));
        assertEquals(EditUserInfoActivity.class.getName(), positive().getComponent().getClassName());

        // Each condition is met in turn, revealing the next refusal: avatar, then verification,
        // then the dating video, then video calls.
        me.headPic = "http://127.0.0.1/me.jpg";
        toggle.performClick();
        waitFor(() -> text(dialog(), R.id.common_dialog_message).equals(tab.getString(R.string.real_auth_before_operate)));
        Intent verify = positive();
        assertEquals(RealVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // Completing verification here sets realVerify on my user in the backend.
        RealVerifyActivity page = Robolectric.buildActivity(RealVerifyActivity.class, verify).setup().get();
        page.findViewById(R.id.btnRealVerify).performClick();
        waitFor(page::isFinishing);
        assertEquals(Boolean.TRUE, me.extra.get("realVerify"));

        toggle.performClick();
        waitFor(() -> text(dialog(), R.id.common_dialog_message).equals(tab.getString(R.string.video_pass_before_operate)));
        assertEquals(VideoDateSettingActivity.class.getName(), positive().getComponent().getClassName());

        me.extra.put("videoStatus", 1);
        toggle.performClick();
        waitFor(() -> text(dialog(), R.id.common_dialog_message).equals(tab.getString(R.string.open_video_call_before_operate)));
        assertEquals(ChargeSettingActivity.class.getName(), positive().getComponent().getClassName());
        // datingStatus is never set through all of the refusals.
        assertEquals(null, me.extra.get("datingStatus"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the showing dialog's positive button and returns the activity it started.
     */
    private static Intent positive() {
        dialog().findViewById(R.id.common_dialog_positive).performClick();
        return started();
    }

    @Test
    public void detailShowsTheUserAndHisVideoAndStartsAVideoDateCall() throws Exception {
        User her = dating("小美");
        // Logs in as her to set her price to 35 through the charge settings. That replaces the
        // seeded 30, and the detail screen then shows 35.
        SessionStore.getInstance().put("token", backend.state().login(her.uid));
        ChargeSettingActivity charge = Robolectric.buildActivity(ChargeSettingActivity.class).setup().get();
        ((EditText) charge.findViewById(R.id.et_mine_input)).setText("35");
        charge.findViewById(R.id.btn_mine_submit).performClick();
        waitFor(charge::isFinishing);
        assertEquals(charge.getString(R.string.mine_charge_saved), ShadowToast.getTextOfLatestToast());
        // Logs back in as me to browse her card.
        User me = UserFragmentTest.loggedIn("小明", 1);
        VideoDateActivity tab = tab();
        waitFor(() -> cards(tab) == 1);
        list(tab).getChildAt(0).performClick();
        VideoDateDetailActivity detail = Robolectric.buildActivity(VideoDateDetailActivity.class, started()).setup().get();

        assertEquals("小美", text(detail, R.id.tvName));
        assertEquals("杭州", text(detail, R.id.tvCity));
        assertEquals(detail.getString(R.string.start_video_date, "35"), text(detail, R.id.tvSave));
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.civHead)).getDrawable());
        // Taps the avatar through tap(), and the profile opens for her uid.
        tap(detail.findViewById(R.id.civHead));
        Intent profile = started();
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(her.uid, profile.getStringExtra(OtherInfoActivity.USER_ID_KEY));
        // The background image is hidden once the video has started.
        waitFor(() -> detail.findViewById(R.id.ivBg).getVisibility() == View.GONE);
        // Each click on the video toggles the play icon, first showing it and then hiding it
        // again.
        detail.findViewById(R.id.txcVideoView).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivPlay).getVisibility());
        detail.findViewById(R.id.txcVideoView).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.ivPlay).getVisibility());

        // While a call is already active, starting a date only shows the busy toast.
        CallManager.getInstance().setCallActive(true);
        tap(detail.findViewById(R.id.vSave));
        assertEquals(detail.getString(R.string.calling_please_again_later), ShadowToast.getTextOfLatestToast());
        CallManager.getInstance().setCallActive(false);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Gives me a balance of 100 and starts CallService the same way as in the profile test.
        backend.calls().setBalance(me.uid, 100);
        CallManager.getInstance().init();
        ServiceController<CallService> service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        try {
            Thread.sleep(300);
            tap(detail.findViewById(R.id.vSave));
            waitFor(() -> backend.calls().last() != null && her.uid.equals(backend.calls().last().to));
            assertEquals(me.uid, backend.calls().last().from);
            assertEquals(0, backend.calls().last().type);
            backend.calls().peerAccepts();
            // After she accepts, the first minute is charged at her price: 100 - 35 = 65.
            waitFor(() -> CallEndpoints.balance(me) == 100 - 35); // her price, for the first minute
            backend.calls().peerHangsUp(her.uid);
        } finally {
            service.destroy();
            WebSocketManager.getInstance().stop();
        }

        forgetLastTap();
        // Opens a detail for my own uid, and the call button then refuses with the can't-call-self
        // toast.
        VideoDateDetailActivity.launch(caller, new VideoDateBean(me.uid, "小明", null, null, 30, 10, "http://127.0.0.1/me.mp4"), null);
        VideoDateDetailActivity mine = Robolectric.buildActivity(VideoDateDetailActivity.class, started()).setup().get();
        tap(mine.findViewById(R.id.vSave));
        assertEquals(mine.getString(R.string.can_not_call_self), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myVideoIsUploadedForReviewAndCancellingStopsTheUpload() throws Exception {
        User me = UserFragmentTest.loggedIn("小红", 2);
        // An approved video already exists, so the page offers to change it instead of adding one.
        me.extra.put("videoPrice", 30);
        me.extra.put("video_url", "http://127.0.0.1/old.mp4");
        me.extra.put("videoStatus", 1);
        Application app = RuntimeEnvironment.getApplication();
        VideoDateSettingActivity.start(caller);
        VideoDateSettingActivity page = Robolectric.buildActivity(VideoDateSettingActivity.class, started()).setup().get();
        waitFor(() -> page.findViewById(R.id.tvChangeVideo).getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.video_data_price, 30), text(page, R.id.tvVideoPrice));
        tap(page.findViewById(R.id.rlVideo));
        // Opening my own video shows it without the call button and with a back button.
        VideoDateDetailActivity player = Robolectric.buildActivity(VideoDateDetailActivity.class, started()).setup().get();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.vSave).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivBack).getVisibility());

        tap(page.findViewById(R.id.tvChangeVideo));
        // The picker is a GET_CONTENT request. Its result is a content URI registered to return
        // VIDEO_SIZE bytes.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picked = Uri.parse("content://media/external/video/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[VIDEO_SIZE]));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> page.findViewById(R.id.tvSave).isEnabled());

        List<Throwable> undeliverable = new ArrayList<>();
        // Collects errors that RxJava cannot deliver. Later the list must be empty: cancelling the
        // upload must not leave an error with no subscriber.
        RxJavaPlugins.setErrorHandler(undeliverable::add);
        // Slows uploads, so the 16 MiB body is still being sent when the progress dialog is
        // cancelled. Passing 0 afterwards lifts the limit.
        backend.throttleUploads(1 << 20);
        tap(page.findViewById(R.id.tvSave));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Exactly one submit request is running before the cancel.
        waitFor(() -> uploads() == 1);
        progress.cancel(); // while the video is on its way
        // Cancelling the dialog ends the running request, and my old video and its status stay as
        // they were.
        waitFor(() -> uploads() == 0);
        backend.throttleUploads(0);
        assertEquals(1, me.extra.get("videoStatus"));
        assertEquals("http://127.0.0.1/old.mp4", me.extra.get("video_url"));
        assertTrue(undeliverable.toString(), undeliverable.isEmpty());
        assertFalse(page.isFinishing());

        // A second save runs unthrottled. It finishes the page, sets videoStatus to 0 for review,
        // and stores both the full video and a cover image.
        tap(page.findViewById(R.id.tvSave));
        waitFor(page::isFinishing);
        assertEquals(0, me.extra.get("videoStatus"));
        assertEquals(VIDEO_SIZE, backend.state().files.get((String) me.extra.get("video_url")).length);
        assertTrue(backend.state().files.containsKey((String) me.extra.get("img_url")));

        forgetLastTap();
        VideoDateSettingActivity.start(caller);
        VideoDateSettingActivity again = Robolectric.buildActivity(VideoDateSettingActivity.class, started()).setup().get();
        // Opened again, the page shows the status text for a video awaiting review.
        waitFor(() -> again.getString(R.string.to_be_reviewed).equals(text(again, R.id.tvStatus)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvStatus).getVisibility());

        me.extra.put("videoStatus", -1); // the moderator rejects it
        forgetLastTap();
        VideoDateSettingActivity.start(caller);
        VideoDateSettingActivity rejected = Robolectric.buildActivity(VideoDateSettingActivity.class, started()).setup().get();
        // With videoStatus -1, the same status view shows the review-failed text.
        waitFor(() -> rejected.getString(R.string.review_failed).equals(text(rejected, R.id.tvStatus)));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tvStatus).getVisibility());
    }

    @Test
    public void aVideoTheReaderCannotReadShowsTheErrorAndCannotBeSaved() throws Exception {
        UserFragmentTest.loggedIn("小芳", 2);
        VideoDateSettingActivity.start(caller);
        VideoDateSettingActivity page = Robolectric.buildActivity(VideoDateSettingActivity.class, started()).setup().get();
        tap(page.findViewById(R.id.tvAddVideo));
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/video/2");
        // A zero-length stream cannot be read as a video, so the error toast is shown and save
        // stays disabled.
        shadowOf(page.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[0]));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> page.getString(R.string.choose_video_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.findViewById(R.id.tvSave).isEnabled());
    }

    /** A video bigger than what the sockets buffer, still uploading when the user cancels. */
    private static final int VIDEO_SIZE = 16 << 20;

    /**
     * Counts the submit requests that the shared client's dispatcher is running, matched by a path
     * ending in videoDate/submit. Requests still queued are not counted.
     */
    private static long uploads() {
        return HttpClient.getClient().dispatcher().runningCalls().stream()
                .filter(call -> call.request().url().encodedPath().endsWith("videoDate/submit")).count();
    }
}
