/*
 * Runs OAuthManager's sign-in against the Umeng auth API as it runs in tests. authorizeQq emits
 * one OAuthCredentials, carrying the platform and open id, and then completes. After
 * UMShareAPI.cancelNextAuth, the WeChat observable instead ends with an OAuthException whose
 * cancelled flag is set, and it emits no value.
 */
package com.lormedex.user.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.axiaodiao.moyouquliao.AppTest;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.reactivex.observers.TestObserver;

public class OAuthManagerTest extends AppTest {

    @Test
    public void signInGivesTheUsersCredentialsAndACancelBecomesAnError() {
        OAuthManager oauth = new OAuthManager(Robolectric.buildActivity(Activity.class).setup().get());

        TestObserver<OAuthCredentials> signIn = oauth.authorizeQq().test();
        waitFor(() -> signIn.valueCount() == 1);
        signIn.assertComplete();
        assertEquals("qq", signIn.values().get(0).platform);
        assertEquals("qq-openid-1", signIn.values().get(0).openId);

        UMShareAPI.cancelNextAuth();
        TestObserver<OAuthCredentials> cancelled = oauth.authorizeWechat().test();
        waitFor(() -> cancelled.errorCount() == 1);
        cancelled.assertNoValues();
        assertTrue(((OAuthManager.OAuthException) cancelled.errors().get(0)).cancelled);
    }
}
