package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.SilentObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.sobot.chat.ZCSobotApi;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.events.RewardEvent;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.http.LoginRepository;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import tv.zenlemex.backend.MineEndpoints;
import tv.zenlemex.backend.User;

/** The Mine tab as the main screen shows it: my profile, its entries and editing it. */
public class UserFragmentTest extends AppTest {

    /** The main screen's place for the tab. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat needs its theme set before super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            // On recreation the fragment manager restores the fragment, so adding it again would
            // stack a second one.
            if (savedInstanceState == null) {
                // commitNow puts the fragment's views in place before setup() returns.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
            }
        }
    }

    /** A logged-in user (no phone), with the profile the app has fetched. */
    public static User loggedIn(String nickname, int sex) {
        // A null phone is what makes the bind-phone banner show.
        User user = backend.state().createUser(null);
        user.nickname = nickname;
        user.sex = sex;
        // 1990-05-01 gives the 金牛座 sign the profile test expects.
        user.birthday = "1990-05-01";
        // Later requests go as this user.
        SessionStore.getInstance().put("token", backend.state().login(user.uid));
        fetchMyInfo();
        return user;
    }

    public static void fetchMyInfo() {
        // Each fetch replaces the UserInfoConfig instance, so a new instance means the response
        // has arrived.
        UserInfoConfig before = UserInfoConfig.getInstance();
        LoginRepository.getInstance().getMyInfo().subscribe(new SilentObserver<>());
        waitFor(() -> UserInfoConfig.getInstance() != before);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyProfileAndBalanceAndTakesTheReward() {
        User me = loggedIn("小明", 1);
        User fan = backend.state().createUser("13800003001");
        fan.nickname = "粉丝甲";
        MineEndpoints.follow(backend.state(), fan.uid, me.uid);
        me.extra.put("mf_coin", 120);
        me.extra.put("mf_income", "35.5");
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        // Counts load after the first render, so the test waits on them before reading the rest.
        waitFor(() -> "1".equals(text(host, R.id.tv_followers_count)));
        assertEquals("小明", text(host, R.id.tv_nickname));
        assertEquals("ID:8" + me.uid, text(host, R.id.tv_user_id));
        // The age shown is the year difference only. For 1990-05-01 it is the current year minus
        // 1990, even before 1 May.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(host, R.id.tv_gender));
        assertEquals("金牛座", text(host, R.id.tv_constellation));
        assertEquals("0", text(host, R.id.tv_following_count));
        assertEquals("35.5", text(host, R.id.tv_income));
        assertEquals("120", text(host, R.id.tv_balance));
        assertEquals(View.VISIBLE, host.findViewById(R.id.group_bind_phone).getVisibility());
        host.findViewById(R.id.ll_followers).performClick();
        FollowersActivity fans = Robolectric.buildActivity(FollowersActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            ListView list = fans.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && "粉丝甲".equals(list.getAdapter().getItem(0));
        });

        RewardResultBean reward = new RewardResultBean();
        reward.mf_coin = "200";
        reward.mf_income = "40";
        // The event updates balance and income at once, without a new fetch.
        EventBus.getDefault().post(new RewardEvent(reward));
        assertEquals("200", text(host, R.id.tv_balance));
        assertEquals("40", text(host, R.id.tv_income));
    }

    @Test
    public void headerEntriesAndMenusOpenTheirPages() {
        User me = loggedIn("小刚", 1);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitFor(() -> "小刚".equals(text(host, R.id.tv_nickname)));
        ShadowActivity shadow = shadowOf(host);

        host.findViewById(R.id.group_balance).performClick();
        // Each getNextStartedActivity pops one intent, so the reads must follow the order of the
        // clicks.
        Intent recharge = shadow.getNextStartedActivity();
        assertTrue(recharge.getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/makeFriends/recharge.html"));
        host.findViewById(R.id.vGuardParent).performClick();
        assertTrue(shadow.getNextStartedActivity().getStringExtra(UrlActivity.EXTRA_URL).endsWith("guardList.html?uid=" + me.uid));

        host.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8" + me.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // Closing the banner hides it and records isHideBindPhone in the user config.
        host.findViewById(R.id.group_close_bind_phone).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.group_bind_phone).getVisibility());
        assertTrue(UserInfoConfig.getInstance().isHideBindPhone);

        GridView chat = host.findViewById(R.id.gridViewMenuChat);
        chat.performItemClick(null, 0, 0);
        assertEquals(FamilySquareActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        GridView other = host.findViewById(R.id.gridViewMenuOther);
        ZCSobotApi.receiveMessage(host, "8" + me.uid, "您好");
        // Runs the badge update posted to the main looper before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) other.getChildAt(0).findViewById(R.id.vBadge)).getText().toString());
        other.performItemClick(null, 0, 0);
        assertEquals("8" + me.uid, ZCSobotApi.lastOpened.getPartnerid());
        // Opening the chat clears the unread count.
        assertEquals(0, ZCSobotApi.getUnReadMessage(host, "8" + me.uid));
        other.performItemClick(null, 2, 2);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindingThePhoneHidesTheBanner() {
        User me = loggedIn("小李", 2);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitFor(() -> "小李".equals(text(host, R.id.tv_nickname)));
        assertEquals(View.VISIBLE, host.findViewById(R.id.group_bind_phone).getVisibility());

        host.findViewById(R.id.iv_bind_phone).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), intent.getComponent().getClassName());
        PhoneBindActivity page = Robolectric.buildActivity(PhoneBindActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_bind_phone)).setText("13800003002");
        page.findViewById(R.id.btn_bind_send_code).performClick();
        // The code is read back from the backend's SMS record.
        waitFor(() -> backend.state().lastSmsCode("13800003002") != null);
        ((EditText) page.findViewById(R.id.et_bind_code)).setText(backend.state().lastSmsCode("13800003002"));
        page.findViewById(R.id.btn_bind_confirm).performClick();
        waitFor(page::isFinishing);

        assertEquals("13800003002", me.phone);
        assertTrue(UserInfoConfig.getInstance().recordMobile);
        assertEquals(View.GONE, host.findViewById(R.id.group_bind_phone).getVisibility());
    }

    @Test
    public void editProfileSavesToTheBackendAndTheTabShowsIt() {
        User me = loggedIn("旧名字", 1);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        waitFor(() -> "旧名字".equals(text(host, R.id.tv_nickname)));
        host.findViewById(R.id.tv_edit).performClick();
        // Started for a result, so the page's RESULT_OK comes back to the tab.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, started.intent).setup().get();
        assertEquals("旧名字", text(page, R.id.et_edit_nickname));

        ((EditText) page.findViewById(R.id.et_edit_nickname)).setText("新名字");
        page.findViewById(R.id.rb_edit_female).performClick();
        ((EditText) page.findViewById(R.id.et_edit_birthday)).setText("1995-08-08");
        page.findViewById(R.id.iv_edit_avatar).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/avatar/1");
        shadowOf(page.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        page.findViewById(R.id.btn_edit_save).performClick();
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("新名字", me.nickname);
        assertEquals(2, me.sex);
        assertEquals("1995-08-08", me.birthday);
        assertArrayEquals(new byte[]{1, 2, 3}, backend.state().files.get(me.headPic));
        // Pausing and resuming makes the tab show the saved profile.
        controller.pause().resume();
        assertEquals("新名字", text(host, R.id.tv_nickname));
        assertFalse(text(host, R.id.tv_gender).isEmpty());
    }
}
