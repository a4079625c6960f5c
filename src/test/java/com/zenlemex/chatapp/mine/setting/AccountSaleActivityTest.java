/*
 * Opens the account-security page from the settings screen for a user without a phone, and checks
 * the low level and the enabled bind button. It then completes a phone binding and checks that the
 * page switches to high, with a disabled button showing the number. The backend record is changed
 * and the profile fetched again before the activity result is delivered, so the page's result
 * handler already reads a profile that has the phone.
 */
package com.zenlemex.chatapp.mine.setting;

import static com.zenlemex.chatapp.mine.UserFragmentTest.fetchMyInfo;
import static com.zenlemex.chatapp.mine.UserFragmentTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.zenlemex.login.activitys.PhoneBindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import tv.zenlemex.backend.User;

/** Settings → account security: low without a bound phone (with the bind button), high with one. */
public class AccountSaleActivityTest extends AppTest {

    @Test
    public void levelIsLowUntilThePhoneIsBoundThenHigh() {
        User me = loggedIn("小王", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_settings_account).performClick();
        // Robolectric does not launch the started screen, so the intent the settings row starts is
        // captured and used to build the page, carrying any extras the settings screen set.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AccountSaleActivity page = Robolectric.buildActivity(AccountSaleActivity.class, intent).setup().get();
        Button bind = page.findViewById(R.id.account_sale_bind);
        TextView level = page.findViewById(R.id.account_sale_level_text);

        assertEquals("安全等级：低", level.getText().toString());
        assertTrue(bind.isEnabled());
        assertEquals("绑定手机，提高安全等级", bind.getText().toString());

        bind.performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhoneBindActivity.class.getName(), started.intent.getComponent().getClassName());
        // The bind screen must be started for a result with request code 1001, because
        // receiveResult below is matched to this request.
        assertEquals(1001, started.requestCode);
        // Setting the phone on the backend and then calling fetchMyInfo refreshes the client's
        // copy before the result arrives; in the other order the page would read the old,
        // phone-less profile.
        me.phone = "13800004001";
        fetchMyInfo();
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);

        // The same level and button views found before the click are checked, so the page updates
        // them in place rather than rebuilding.
        assertEquals("安全等级：高", level.getText().toString());
        assertFalse(bind.isEnabled());
        assertEquals("已绑定手机 13800004001", bind.getText().toString());
    }
}
