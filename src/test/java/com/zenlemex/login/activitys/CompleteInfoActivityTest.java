/*
 * Drives the profile-completion page end to end. A logged-in user is created on the backend
 * object, and the page is opened through CompleteInfoLauncher from a bare caller activity. The
 * test fills in nickname, sex and birthday and saves. It then checks the result handed back to the
 * caller, the fields written onto that same backend user, the stored avatar bytes, and that a
 * later getMyInfo refresh brings the new headPic into UserInfoConfig.
 */
package com.zenlemex.login.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.http.SilentObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import tv.zenlemex.backend.User;

public class CompleteInfoActivityTest extends AppTest {

    @Test
    public void savesTheProfileToTheBackend() throws Exception {
        User user = backend.state().createUser("13800001003");
        // The token goes into SessionStore before the page exists, so the save is made as this
        // user.
        SessionStore.getInstance().put("token", backend.state().login(user.uid));
        File avatar = File.createTempFile("avatar", ".jpg");
        Files.write(avatar.toPath(), new byte[]{7, 8, 9});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteInfoLauncher.start(caller, false, 102);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The avatar path is put on the captured intent before the page is built from it, so the
        // page has it from creation.
        started.intent.putExtra(CompleteInfoActivity.EXTRA_AVATAR_PATH, avatar.getPath());
        CompleteInfoActivity page = Robolectric.buildActivity(CompleteInfoActivity.class, started.intent).setup().get();

        ((EditText) page.findViewById(R.id.et_nickname)).setText("小红");
        page.findViewById(R.id.rb_female).performClick();
        ((EditText) page.findViewById(R.id.et_birthday)).setText("1998-05-20");
        page.findViewById(R.id.btn_save).performClick();
        waitFor(page::isFinishing);

        // The launcher must keep the request code it was given, 102, on the activity it started.
        assertEquals(102, started.requestCode);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("小红", user.nickname);
        assertEquals(2, user.sex);
        assertEquals("1998-05-20", user.birthday);
        // The uploaded file is looked up under the key the backend stored in headPic, and its
        // bytes must equal the three written to the temp file.
        assertArrayEquals(new byte[]{7, 8, 9}, backend.state().files.get(user.headPic));
        LoginRepository.getInstance().getMyInfo().subscribe(new SilentObserver<>());
        // updateInfo is polled to know the refresh has landed, so headPic is compared only after
        // it.
        waitFor(() -> UserInfoConfig.getInstance().updateInfo);
        assertEquals(user.headPic, UserInfoConfig.getInstance().headPic);
    }
}
