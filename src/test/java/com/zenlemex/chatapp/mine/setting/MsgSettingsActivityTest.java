/*
 * Opens the message-settings page through the settings screen and toggles its rows. It checks the
 * backend user's extra map, the toast, UserInfoConfig and the switch state when the page is opened
 * again. An ordinary user sees the offline and auto-pickup rows but not the host-only groups, and
 * a moderator sees the reverse. A backend refusal leaves the switch, the config and the backend
 * value unchanged. The row ignores a second click within a second, so the main looper is advanced
 * before each click.
 */
package com.zenlemex.chatapp.mine.setting;

import static com.zenlemex.chatapp.mine.UserFragmentTest.fetchMyInfo;
import static com.zenlemex.chatapp.mine.UserFragmentTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.zenlemex.backend.User;

/** Settings → message settings: each row sets its backend setting, and the page shows it again. */
public class MsgSettingsActivityTest extends AppTest {

    /**
     * Builds a fresh page from the intent the settings row starts, so each call reads the current
     * settings instead of reusing an earlier page's views.
     */
    private static MsgSettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_settings_msg).performClick();
        return Robolectric.buildActivity(MsgSettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the checked state; the cast assumes the id belongs to a SwitchCompat.
     */
    private static boolean checked(MsgSettingsActivity page, int id) {
        return ((SwitchCompat) page.findViewById(id)).isChecked();
    }

    @Test
    public void hidingGiftsIsKeptOnTheBackendAndWhenThePageOpensAgain() {
        User me = loggedIn("小美", 2);
        MsgSettingsActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlOffLine).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_auto_pickup).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.group_pk).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.group_xg_rank).getVisibility());

        page.findViewById(R.id.rl_switch_gif).performClick();
        // Saving is asynchronous, so the switch turning on marks the backend's answer, and only
        // after that do the asserts below see the saved state.
        waitFor(() -> checked(page, R.id.switch_gif));

        assertEquals(true, me.extra.get("hideGift"));
        assertEquals("已隐藏礼物", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoConfig.getInstance().isHideGift());
        assertFalse(UserInfoConfig.getInstance().isHideFamiliarRank());
        // A second page shows that the switch state is read back on open, with the gift switch on
        // and the rank switch still off.
        MsgSettingsActivity again = open();
        assertTrue(checked(again, R.id.switch_gif));
        assertFalse(checked(again, R.id.switch_rank));
    }

    @Test
    public void aHostSettingRefusedByTheBackendLeavesTheSwitch() {
        User me = loggedIn("主播", 1);
        me.extra.put("isModerator", true);
        // Fetching the profile again after setting isModerator lets the client know the host role
        // before the page is built, and that role decides which groups are visible.
        fetchMyInfo();
        MsgSettingsActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_xg_rank).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rlOffLine).getVisibility());

        // The role is revoked only on the backend, so the page still shows the host row, but its
        // save request is refused.
        me.extra.put("isModerator", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the row takes one click a second
        page.findViewById(R.id.rl_switch_xg_rank).performClick();
        waitFor(() -> "仅主播可设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(checked(page, R.id.switch_xg_rank));
        // A config value of 0 and no backend entry show that nothing was written when the request
        // was refused.
        assertEquals(0, UserInfoConfig.getInstance().showCostRank);
        assertNull(me.extra.get("showCostRank"));

        me.extra.put("isModerator", true);
        // The same one-second wait is needed again, or the second click would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        page.findViewById(R.id.rl_switch_xg_rank).performClick();
        // With the role restored, the same click succeeds, and showCostRank becomes 1 both in the
        // config and on the backend.
        waitFor(() -> checked(page, R.id.switch_xg_rank));
        assertEquals("消费榜已公开", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserInfoConfig.getInstance().showCostRank);
        assertEquals(1, me.extra.get("showCostRank"));
    }
}
