/*
 * Exercises the login screen as launched by AppStart: the default and returning-user layouts, the
 * consent dialog and agreement link, one-tap and QQ login leading to CompleteInfoActivity, a
 * failed resume of the last login, and the background chosen from the backend's config. Each test
 * gets its page from start(), finds pages it opened with nextStarted, and detects a finished login
 * through loggedIn. Several tests write into AppConfig, SessionStore or system properties and read
 * the effect after a fresh start(), so the order of writes and launches matters.
 */
package com.zenlemex.login.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.AppStart;
import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.login.R;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.verifysdk.api.LoginAuthActivity;
import tv.zenlemex.backend.User;

/** The app's start and the ways of logging in, driven as a user would, against the backend stand-in. */
public class LoginActivityTest extends AppTest {

    /**
     * Drains the activity's queue of started intents until one names the target class. Intents
     * passed over are consumed, so a later call cannot find them. If none matches, the test fails
     * with an AssertionError naming the class.
     */
    private static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + target.getSimpleName());
    }

    /**
     * A login counts as done when the latest toast is the login_success string.
     */
    private static boolean loggedIn(Activity login) {
        return login.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts whatever AppStart opens first, so a start that lands on another screen fails with
     * ClassCastException.
     */
    private static LoginActivity start() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.launch();
        waitFor(() -> true);
        return login;
    }

    @Test
    public void startShowsTheLoginPageOrTheLastAccount() throws Exception {
        LoginActivity login = start();
        assertEquals(login.getString(R.string.quick_login_title), ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        // A fresh start has no stored last login, so the card is hidden and the agreement box
        // comes checked.
        assertFalse(login.findViewById(R.id.rl_last_login_user).isShown());
        assertTrue(((CheckBox) login.findViewById(R.id.rb_agree)).isChecked());

        // Storing a nickname and platform 1 is enough for the next start() to show the last-user
        // card with that nickname.
        AppConfig.getInstance().updateLastLoginUserNickname("老王");
        AppConfig.getInstance().updateLastLoginUserPlatform(1);
        login = start();
        assertTrue(login.findViewById(R.id.rl_last_login_user).isShown());
        assertEquals("老王", ((TextView) login.findViewById(R.id.tv_last_user_nickname)).getText().toString());
    }

    @Test
    public void loginWithoutConsentAsksForItAndLinksOpenTheAgreement() throws Exception {
        LoginActivity login = start();
        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(false);
        login.findViewById(R.id.login_ll_by_phone).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.private_title),
                ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        // Accepting in the dialog both re-checks the box and writes "1" under
        // COMMON_PROTOCOL_CHECK in the cfg preferences.
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.rb_agree)).isChecked());
        assertEquals("1", login.getSharedPreferences("cfg", 0).getString("COMMON_PROTOCOL_CHECK", null));

        login.findViewById(R.id.login_agree_protocal).performClick();
        String url = nextStarted(login, UrlActivity.class).getStringExtra(UrlActivity.EXTRA_URL);
        // The URL is passed as the assertion message, so a failure shows the address that was
        // built.
        assertTrue(url, url.startsWith(backend.baseUrl()) && url.endsWith("register.html"));
    }

    @Test
    public void oneTapPhoneLoginGoesToCompleteTheProfile() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.login_ll_by_phone).performClick();
        // Robolectric does not run started activities by itself, so the one-tap page is built here
        // from the intent LoginActivity started.
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, nextStarted(login, LoginAuthActivity.class)).setup().get();
        page.findViewById(R.id.jverify_login_btn).performClick();
        waitFor(() -> loggedIn(login));

        // JVerificationInterface.devicePhone defaults to 13800138000 when jverification.phone is
        // unset, so the new user is looked up under that number.
        User user = backend.state().userByPhone("13800138000");
        assertEquals(user.uid, SessionStore.getInstance().get("uid"));
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // After success the one-tap page must be closing, and the platform recorded for this path
        // is 6.
        assertTrue(page.isFinishing());
        assertEquals(6, AppConfig.getInstance().lastLoginUserPlatform);
        assertNotNull(nextStarted(login, CompleteInfoActivity.class));
    }

    @Test
    public void qqLoginAndHiddenWechat() throws Exception {
        // The property hides the WeChat button, and it is cleared in finally so later tests see
        // the default.
        System.setProperty("oauth.wechat.installed", "false");
        try {
            LoginActivity login = start();
            assertFalse(login.findViewById(R.id.login_ll_by_weixin).isShown());
            login.findViewById(R.id.login_ll_by_qq).performClick();
            waitFor(() -> loggedIn(login));
            assertEquals(1, AppConfig.getInstance().lastLoginUserPlatform);
            assertEquals(SessionStore.getInstance().get("uid"), UserInfoConfig.getInstance().id);
            assertNotNull(nextStarted(login, CompleteInfoActivity.class));
        } finally {
            System.clearProperty("oauth.wechat.installed");
        }
    }

    @Test
    public void resumingAFailedLastLoginShowsTheErrorAndClearsTheCard() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // A stored name with a secret the backend rejects, plus platform 5, makes the card appear
        // and makes the resume attempt fail.
        config.lastLoginName = "device-x";
        config.lastLoginSecret = "wrong";
        config.updateLastLoginUserPlatform(5);
        LoginActivity login = start();
        assertTrue(login.findViewById(R.id.rl_last_login_user).isShown());

        login.findViewById(R.id.btn_resume_last_login).performClick();
        // Failure is detected by the platform being reset to -1, and the toast, hidden card and
        // visible logo are checked only after that.
        waitFor(() -> AppConfig.getInstance().lastLoginUserPlatform == -1);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.findViewById(R.id.rl_last_login_user).isShown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_logo_login).getVisibility());
    }

    @Test
    public void backgroundFollowsTheConfigFromTheBackend() throws Exception {
        // MockWebServer answers in enqueue order regardless of path, so the video request gets the
        // video bytes and the later animation request gets the second body.
        byte[] video = "wallpaper video".getBytes();
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setBody(new Buffer().write(video)));
        files.enqueue(new MockResponse().setBody(new Buffer().write("effect".getBytes())));
        files.start();
        try {
            backend.state().config.put("wpVideo", files.url("/login.mp4").toString());
            backend.state().config.put("wpVideoMd5", ByteString.of(video).md5().hex());
            // This start fetches the config and the file, and the video is expected only on the
            // next start, once wpVideo is set.
            start();
            waitFor(() -> AppConfig.getInstance().wpVideo != null);

            LoginActivity login = start();
            waitFor(() -> login.findViewById(R.id.textureView).isShown());

            // Swapping wpVideo for wpAnimation needs the same fetch-then-start cycle before
            // gjev_ad shows and the plain background is hidden.
            backend.state().config.remove("wpVideo");
            backend.state().config.put("wpAnimation", files.url("/login.svga").toString());
            start();
            waitFor(() -> AppConfig.getInstance().wpAnimation != null);
            LoginActivity animated = start();
            waitFor(() -> animated.findViewById(R.id.gjev_ad).isShown());
            assertFalse(animated.findViewById(R.id.iv_login_bg).isShown());
        } finally {
            files.shutdown();
        }
    }
}
