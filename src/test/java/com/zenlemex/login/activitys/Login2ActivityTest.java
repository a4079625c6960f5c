/*
 * Logs in an unknown phone number by SMS code on Login2Activity. The page asks the backend for a
 * code, and the test reads that code back from the backend's record and types it. After submit it
 * checks for RESULT_OK, that the backend now has a user for the number, and that the session uid,
 * the session token and UserInfoConfig all point at that user.
 */
package com.zenlemex.login.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.zenlemex.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.backend.User;

public class Login2ActivityTest extends AppTest {

    @Test
    public void phoneAndSmsCodeLogIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login2Activity.class).putExtra("fromType", 1);
        Login2Activity page = Robolectric.buildActivity(Login2Activity.class, intent).setup().get();
        String phone = "13800001001";

        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.btn_get_code).performClick();
        // The code is sent asynchronously, so the test waits until the backend has recorded one
        // for this number before reading it.
        waitFor(() -> backend.state().lastSmsCode(phone) != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(backend.state().lastSmsCode(phone));
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(page::isFinishing);

        // No user was created beforehand, so this one can only come from the login itself.
        User user = backend.state().userByPhone(phone);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(user.uid, SessionStore.getInstance().get("uid"));
        assertEquals(user.uid, backend.state().uidOf(SessionStore.getInstance().get("token")));
        assertEquals(user.uid, UserInfoConfig.getInstance().id);
    }
}
