/*
 * Drives HttpClient.post against the backend object: a logged-in call parsed both into
 * UserInfoConfig and into the HttpResult envelope, a form with a file upload, a rejected token, a
 * custom error handled by ApiObserver, and an unreachable server. Every call goes through call(),
 * which records the first value or error for inspection. The observer passed in decides what the
 * user sees, and this is checked through the latest toast.
 */
package tv.zenlemex.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.axiaodiao.moyouquliao.AppTest;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.http.ApiObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.store.SessionStore;
import com.lormedex.user.profile.UpdateProfileRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import tv.zenlemex.backend.User;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.HttpResult;

/** The request/answer path through the network core, against the backend stand-in, and how the observers take errors. */
public class HttpClientTest extends AppTest {

    /**
     * Subscribes the observer and records whichever comes first, the onNext value or the
     * Throwable, in one reference. Callers cast it to the type they expect, so a wrong outcome
     * shows up as a ClassCastException.
     */
    private static <T> AtomicReference<Object> call(io.reactivex.Observable<T> request, BaseObserver<T> observer) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.doOnNext(outcome::set).doOnError(outcome::set).subscribe(observer);
        waitFor(() -> outcome.get() != null);
        return outcome;
    }

    /**
     * Ignores values and leaves errors to BaseObserver's own handling, which the toast checks
     * below depend on.
     */
    private static <T> BaseObserver<T> quiet() {
        return new BaseObserver<T>() {
            @Override
            public void onNext(T t) {
            }
        };
    }

    @Test
    public void loggedInCallParsesDataAndEnvelope() {
        User user = backend.state().createUser("13800000001");
        user.nickname = "小明";
        SessionStore.getInstance().put("token", backend.state().login(user.uid));

        Object info = call(HttpClient.post("user/getMyInfo", null, UserInfoConfig.class), quiet()).get();
        assertEquals("小明", ((UserInfoConfig) info).nickname);

        // The same endpoint asked for HttpResult yields the envelope itself, whose message here is
        // "ok".
        Object envelope = call(HttpClient.post("user/getMyInfo", null, HttpResult.class), quiet()).get();
        assertEquals("ok", ((HttpResult) envelope).message);
    }

    @Test
    public void formFieldsAndUploadReachTheServer() throws Exception {
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        // Captures the raw form fields and file parts the request produced, and returns null as
        // the route's answer.
        backend.route("test/profile", c -> {
            form.putAll(c.form);
            files.putAll(c.files);
            return null;
        });
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.nickname = "阿花";
        request.sex = 2;
        request.avatar = File.createTempFile("avatar", ".jpg");
        Files.write(request.avatar.toPath(), new byte[]{1, 2, 3});

        call(HttpClient.post("test/profile", request, HttpResult.class), quiet());
        assertEquals("阿花", form.get("nickname"));
        // The sex value 2 arrives as the text "2", no desc key is sent because the test never sets
        // one, and the avatar goes in the headPic part with its three bytes.
        assertEquals("2", form.get("sex"));
        assertFalse(form.containsKey("desc"));
        assertEquals(3, files.get("headPic").length);
    }

    @Test
    public void errorCodeBecomesApiExceptionAndEndsTheSession() {
        SessionStore.getInstance().put("token", "expired");
        // loggedIn is set to true first, so a change to false can only come from this failed call.
        AccountManager.getInstance().loggedIn = true;

        Object error = call(HttpClient.post("user/getMyInfo", null, UserInfoConfig.class), quiet()).get();
        // The API error arrives wrapped: the Throwable is a NetworkException whose cause is the
        // ApiException carrying code -100.
        ApiException cause = (ApiException) ((NetworkException) error).getCause();
        assertEquals(-100, cause.getCode());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().loggedIn);
    }

    @Test
    public void apiObserverDecidesWhetherTheErrorIsShown() {
        backend.route("test/full", c -> {
            throw new tv.zenlemex.backend.ApiError(50210, "家族已满", java.util.Collections.singletonMap("max", 50));
        });
        AtomicReference<ApiException> seen = new AtomicReference<>();
        call(HttpClient.post("test/full", null, HttpResult.class), new ApiObserver<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
            }

            @Override
            protected boolean onApiError(ApiException apiException) {
                seen.set(apiException);
                // Returning false here is the case under test, and the null latest toast below
                // shows that nothing was displayed.
                return false;
            }
        });
        assertEquals(50210, seen.get().getCode());
        assertTrue(seen.get().getData() instanceof org.json.JSONObject);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transportFailureShowsTheNetworkError() {
        // Port 1 on the loopback address refuses the connection, giving a transport failure with
        // no HTTP answer.
        HttpClient.init("http://127.0.0.1:1/", () -> null);
        Object error = call(HttpClient.post("user/getMyInfo", null, UserInfoConfig.class), quiet()).get();
        assertNotNull(((NetworkException) error).getCause());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.calridex.audiochat.R.string.net_err_not_force),
                ShadowToast.getTextOfLatestToast());
    }
}
