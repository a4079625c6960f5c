package com.axiaodiao.moyouquliao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import tv.zenlemex.backend.BackendServer;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.util.ToastUtil;

/**
 * Runs the app under Robolectric as Android starts it (the manifest's Application), with the
 * backend stand-in on 127.0.0.1 and the app's api.base.url setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend address goes into the property before any test starts the app, which reads
        // api.base.url from it.
        backend = BackendServer.start();
        System.setProperty("api.base.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.shutdown();
        // Cleared so a later class in the same JVM cannot reach the stopped server.
        System.clearProperty("api.base.url");
    }

    @Before
    public void forgetLastTap() throws ReflectiveOperationException {
        // Robolectric starts each test's clock anew; the app's double-tap guard holds the last tap of the test before
        Field lastClick = ToastUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, hence the null target; 0 lets the first tap of this test through
        // the guard.
        lastClick.setLong(null, 0);
    }

    @After
    public void answerRequestsInFlight() throws InterruptedException {
        // an answer still on its way would land in the next test (Robolectric keeps the app's statics), where a
        // stale "please log in" would end that test's session; open sockets stay
        long end = System.currentTimeMillis() + 2000;
        // Waits at most 2 seconds and never fails. Calls to /socket are long-lived and never
        // finish on their own, so the wait ends once only those remain.
        while (System.currentTimeMillis() < end && !HttpClient.getClient().dispatcher().runningCalls().stream()
                .allMatch(call -> call.request().url().encodedPath().equals("/socket"))) {
            Thread.sleep(10);
        }
        // Replies that arrived are delivered through the main looper here, within this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, as the device would while the user waits. */
    protected static void waitFor(BooleanSupplier condition) {
        // Uses a 10-second wall-clock limit. Each pass drains the main looper, then sleeps so
        // network threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the limit.
                Thread.currentThread().interrupt();
            }
        }
        // One last drain, so that work posted by the final answer runs before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
