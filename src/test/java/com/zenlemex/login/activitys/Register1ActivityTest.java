/*
 * Checks that registering a number that already has an account fails visibly. The user is created
 * first, and the register page is opened through Register1Activity.start from a bare caller. The
 * SMS code is requested and typed back, and after submit the test waits for the exact
 * already-registered toast. It then checks that the page stays open and the backend user keeps its
 * uid.
 */
package com.zenlemex.login.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.axiaodiao.moyouquliao.AppTest;
import com.zenlemex.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class Register1ActivityTest extends AppTest {

    @Test
    public void registeringAnExistingNumberShowsTheError() {
        String phone = "13800001002";
        String uid = backend.state().createUser(phone).uid;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Register1Activity.start(caller, 0);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Register1Activity page = Robolectric.buildActivity(Register1Activity.class, started.intent).setup().get();

        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> backend.state().lastSmsCode(phone) != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(backend.state().lastSmsCode(phone));
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(page.isFinishing());
        // The unchanged uid shows that the failed registration did not replace the existing user.
        assertEquals(uid, backend.state().userByPhone(phone).uid);
    }
}
