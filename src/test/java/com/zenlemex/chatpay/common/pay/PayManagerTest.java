/*
 * Pays for recharge options through PayManager's four channels against the test backend,
 * collecting every PayResultEvent from PayEventBus into a list. Each channel first checks the
 * client app (an installed package or a system property), creates a backend order, passes it to
 * the channel SDK and turns the answer into one event. In the asserts the event's first field is 0
 * for Alipay, 1 for WeChat, 2 for QQ and 3 for UnionPay, and its second is the 2 given to
 * PayManager. SDK answers are unpaid unless answerNext or succeedNextPay says otherwise.
 */
package com.zenlemex.chatpay.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.store.SessionStore;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.zenlemex.chatpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.backend.PayEndpoints;
import tv.zenlemex.backend.User;

/** Paying for a recharge option through each channel; every billing stand-in answers unpaid unless the test says so. */
public class PayManagerTest extends AppTest {
    /**
     * Filled by the bus subscriber; results arrive asynchronously, so tests wait on its size.
     */
    private final List<PayResultEvent> results = new ArrayList<>();
    private Disposable subscription;
    private Activity activity;
    private PayManager payManager;
    private User user;

    @Before
    public void setUp() {
        // A fresh user with its own session token, so the orders created below belong to this user
        // and lastOrder can pick them out.
        user = backend.state().createUser(null);
        SessionStore.getInstance().put("token", backend.state().login(user.uid));
        // Subscribing before any payment means no event is missed; tearDown disposes it so later
        // tests' events do not land here.
        subscription = PayEventBus.INSTANCE.observe().subscribe(results::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        payManager = new PayManager(activity, 2);
    }

    @After
    public void tearDown() {
        subscription.dispose();
        // Clearing the channel properties restores their defaults for the next test even when a
        // test fails midway.
        System.clearProperty("oauth.qq.installed");
        System.clearProperty("openpay.pay.supported");
        System.clearProperty("oauth.wechat.installed");
    }

    private String toast(int resId) {
        return activity.getString(resId);
    }

    /**
     * Takes the greatest orderNo compared as strings, which is the newest only if order numbers
     * sort that way; returns null when the user has no order.
     */
    private PayEndpoints.Order lastOrder() {
        return backend.state().payOrders.values().stream().filter(o -> o.uid.equals(user.uid))
                .max((a, b) -> a.orderNo.compareTo(b.orderNo)).orElse(null);
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheTestSaysOtherwise() {
        // Without the Alipay package the payment stops at the toast, before any order is created,
        // hence the null order.
        payManager.payAlipay("6");
        assertEquals(toast(R.string.uninstall_alipay_tip), ShadowToast.getTextOfLatestToast());
        assertNull(lastOrder());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package name with the shadow package manager passes the install check.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        payManager.payAlipay("6");
        waitFor(() -> results.size() == 1);
        // The default answer is a cancel: the event has an empty order number and success false,
        // and the backend order stays unpaid.
        assertEquals(new PayResultEvent(0, 2, "", false), results.get(0));
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("alipay", lastOrder().channel);
        assertEquals(false, lastOrder().paid);

        // answerNext sets the status of the next answer; 8000 gives an unsuccessful event together
        // with the in-progress toast.
        PayTask.answerNext("8000");
        payManager.payAlipay("30");
        waitFor(() -> results.size() == 2);
        assertEquals(false, results.get(1).getSuccess());
        assertEquals(toast(R.string.me_ali_pay_ing), ShadowToast.getTextOfLatestToast());

        // 9000 counts as paid: the event carries the orderNo, and the backend marks the order
        // paid.
        PayTask.answerNext("9000");
        payManager.payAlipay("98");
        waitFor(() -> results.size() == 3);
        assertEquals(new PayResultEvent(0, 2, lastOrder().orderNo, true), results.get(2));
        assertTrue(lastOrder().paid);

        // an option the backend does not have: its error shows, and no result is posted
        payManager.payAlipay("7");
        // The test waits on the toast rather than on results, because a backend error posts no
        // event.
        waitFor(() -> "充值金额有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, results.size());
    }

    @Test
    public void qqPayGoesToTheWalletAndItsAnswerBecomesAResult() {
        Application app = RuntimeEnvironment.getApplication();
        payManager.payQq("30");
        // The wallet's reply comes as a started activity; the test takes that intent and feeds it
        // to the delegate itself.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The reply targets the app's callback scheme, made from the mqqwallet prefix and the
        // configured app id.
        assertEquals("mqqwalletYOUR_QQ_APP_ID", answer.getData().getScheme());
        assertEquals("qq", lastOrder().channel);

        // The delegate gets the same 2 as the PayManager and echoes it in the event; the default
        // reply posts an unpaid event with an empty order number.
        QQPayDelegate callback = new QQPayDelegate(2);
        callback.handleIntent(answer);
        assertEquals(new PayResultEvent(2, 2, "", false), results.get(0));
        // An intent without wallet data posts nothing, so the count stays at one.
        callback.handleIntent(new Intent());
        assertEquals(1, results.size());

        IOpenApi.succeedNextPay();
        payManager.payQq("30");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        callback.handleIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(true, results.get(1).getSuccess());

        System.setProperty("openpay.pay.supported", "false");
        payManager.payQq("30");
        assertEquals(toast(R.string.qq_version_lower), ShadowToast.getTextOfLatestToast());
        // With both properties false the not-installed toast shows, so installation is checked
        // before the version.
        System.setProperty("oauth.qq.installed", "false");
        payManager.payQq("30");
        assertEquals(toast(R.string.uninstall_qq_tip), ShadowToast.getTextOfLatestToast());
        System.clearProperty("oauth.qq.installed");
        System.clearProperty("openpay.pay.supported");

        // params the wallet would refuse are not sent to it
        backend.route("pay/qqPayParams", call -> {
            Map<String, Object> unsigned = new HashMap<>();
            unsigned.put("tokenId", "t1");
            unsigned.put("timeStamp", "1700000000");
            return unsigned;
        });
        payManager.payQq("30");
        waitFor(() -> toast(R.string.pay_param_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void wechatAndUnionPayAnswerUnpaid() throws InterruptedException {
        payManager.payWeChat("98");
        waitFor(() -> results.size() == 1);
        // WeChat's default answer is unpaid but still carries the orderNo, unlike Alipay's.
        assertEquals(new PayResultEvent(1, 2, lastOrder().orderNo, false), results.get(0));
        assertEquals("wechat", lastOrder().channel);

        payManager.payUnion("298");
        waitFor(() -> results.size() == 2);
        assertEquals(new PayResultEvent(3, 2, lastOrder().orderNo, false), results.get(1));

        // Cancelling right after starting must post nothing; the sleep and the waitFor give
        // pending work a chance to post before the count is checked.
        payManager.payUnion("6");
        payManager.cancelUnionPay();
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(2, results.size());

        // With WeChat reported as not installed, only the toast shows and no order is made, so the
        // latest order is still the UnionPay one.
        System.setProperty("oauth.wechat.installed", "false");
        payManager.payWeChat("98");
        assertEquals(toast(R.string.uninstall_weixin_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(lastOrder().channel.equals("union"));
    }
}
