/*
 * Drives ChatPayHelper's recharge dialog from a minimal host screen, checking the balance line,
 * the recharge options from the backend and what each channel's answer does to them. After a
 * channel answers, the balance is read again from the backend and published on BalanceBus. A paid
 * answer also closes the dialog, while an unpaid one keeps it open. The first-recharge option is
 * listed only until the user has a paid order. PayData and RechargeData must survive being
 * parceled through an Intent.
 */
package com.zenlemex.chatpay.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.store.SessionStore;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.zenlemex.chatpay.R;
import com.zenlemex.chatpay.common.pay.PayData;
import com.zenlemex.chatpay.common.pay.PayService;
import com.zenlemex.chatpay.common.pay.RechargeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.backend.PayEndpoints;
import tv.zenlemex.backend.User;

/** The recharge entry that the call and chat screens open, and the options it is given. */
public class ChatPayHelperTest extends AppTest {

    /** A screen of the app, as CallManager hands one to the helper. */
    public static class Host extends BaseMFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            // A platform list-item layout gives the base class something to inflate; the tests
            // never look at it.
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Logs in a user with a phone and a coin balance stored under mf_coin, which the dialog shows
     * as its balance.
     */
    private static User loggedIn(String phone, long coins) {
        User user = backend.state().createUser(phone);
        user.extra.put("mf_coin", coins);
        SessionStore.getInstance().put("token", backend.state().login(user.uid));
        return user;
    }

    @Test
    public void dialogListsTheOptionsPaysAndReadsTheBalanceAgain() {
        User user = loggedIn("13800002001", 50);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<Long> busBalances = new ArrayList<>();
        // Collects every balance the helper publishes, so the tests can count how many reads
        // happened.
        Disposable bus = BalanceBus.observe().subscribe(busBalances::add);

        Dialog dialog = openDialog(host);
        TextView balance = dialog.findViewById(R.id.tv_recharge_balance);
        RadioGroup options = dialog.findViewById(R.id.rg_recharge_options);
        assertEquals("余额：50币", balance.getText().toString());
        assertEquals(4, options.getChildCount());
        assertEquals("120币 ¥6  首充特惠", ((RadioButton) options.getChildAt(0)).getText().toString());

        // The balance changes only on the backend, so the new text can appear only if the helper
        // reads it again after paying.
        user.extra.put("mf_coin", 80L);
        // Picks the second option, which costs 30 as order.rmb confirms below.
        options.getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_recharge_wechat).performClick();
        waitFor(() -> balance.getText().toString().equals("余额：80币"));

        PayEndpoints.Order order = backend.state().payOrders.values().stream()
                .filter(o -> o.uid.equals(user.uid)).findFirst().get();
        assertEquals("wechat", order.channel);
        assertEquals("30", order.rmb);
        assertEquals(false, order.paid);
        // An unpaid answer keeps the dialog open and publishes exactly one new balance, 80.
        assertTrue(dialog.isShowing());
        assertEquals(List.of(80L), busBalances);
        bus.dispose();
    }

    private static Dialog openDialog(Host host) {
        // Keeps the previous dialog so the wait below cannot be satisfied by a dialog from an
        // earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        new ChatPayHelper().showRechargeDialog(host, 2);
        // The dialog shows only after an asynchronous step, so the test polls until a new dialog
        // is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** QQ starts the app's callbackScheme: Android opens the screen the manifest declares for it, which closes. */
    private static void answerFromQq() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The reply is resolved through the manifest, as Android would do, rather than by naming
        // the callback class, so a missing manifest entry fails the test.
        String screen = app.getPackageManager().resolveActivity(answer, 0).activityInfo.name;
        Activity callback = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), answer).setup().get();
        // The callback screen has to finish at once after passing on the reply.
        assertTrue(callback.isFinishing());
    }

    @Test
    public void qqWalletAnswersThroughTheCallbackScreenAndTheBalanceIsReadAgain() throws ClassNotFoundException {
        User user = loggedIn("13800002003", 50);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<Long> busBalances = new ArrayList<>();
        Disposable bus = BalanceBus.observe().subscribe(busBalances::add);
        Dialog dialog = openDialog(host);
        TextView balance = dialog.findViewById(R.id.tv_recharge_balance);

        user.extra.put("mf_coin", 70L);
        dialog.findViewById(R.id.btn_recharge_qq).performClick();
        answerFromQq();
        waitFor(() -> balance.getText().toString().equals("余额：70币"));
        assertTrue(dialog.isShowing());

        // A paid QQ answer for the default first option adds its 120 coins, so 70 becomes 190, and
        // the dialog closes.
        IOpenApi.succeedNextPay();
        dialog.findViewById(R.id.btn_recharge_qq).performClick();
        answerFromQq();
        waitFor(() -> busBalances.contains(190L));
        assertFalse(dialog.isShowing());
        bus.dispose();
    }

    @Test
    public void aPaidPaymentAddsItsCoinsAndEndsTheFirstRechargeOffer() {
        User user = loggedIn("13800002004", 50);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Dialog dialog = openDialog(host);

        // A paid WeChat payment of the default option raises the balance from 50 to 170, which
        // shows when the dialog is opened again.
        IWXAPI.succeedNextPay();
        dialog.findViewById(R.id.btn_recharge_wechat).performClick();
        waitFor(() -> !dialog.isShowing());

        Dialog again = openDialog(host);
        assertEquals("余额：170币", ((TextView) again.findViewById(R.id.tv_recharge_balance)).getText().toString());
        RadioGroup options = again.findViewById(R.id.rg_recharge_options);
        // Once an order is paid, the first-recharge offer drops out: four options become three,
        // and the list starts at 300 coins for 30.
        assertEquals(3, options.getChildCount());
        assertEquals("300币 ¥30", ((RadioButton) options.getChildAt(0)).getText().toString());
        assertTrue(backend.state().payOrders.values().stream().filter(o -> o.uid.equals(user.uid)).allMatch(o -> o.paid));
        again.dismiss();
    }

    @Test
    public void theChosenOptionSurvivesAnIntent() {
        loggedIn("13800002002", 0);
        List<PayData> answers = new ArrayList<>();
        // Fetches the real option list so that the parceled objects carry backend values; its
        // first entry is the first-recharge one.
        PayService.getInstance().requestRechargeList().subscribe(answers::add);
        waitFor(() -> !answers.isEmpty());
        RechargeData first = answers.get(0).getRechargeList().get(0);
        assertTrue(first.isFirst());

        Parcel parcel = Parcel.obtain();
        // A whole Intent with both extras is written to a Parcel and read back, as happens when it
        // crosses to another screen.
        new Intent().putExtra("payData", answers.get(0)).putExtra("picked", first).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras are unparceled lazily, so the class loader must be set for RechargeData to be
        // recreated.
        received.setExtrasClassLoader(RechargeData.class.getClassLoader());

        // Equality after the round trip only holds if every field the objects compare is written
        // and read back in the same order.
        assertEquals(first, received.getParcelableExtra("picked"));
        assertEquals(answers.get(0), received.getParcelableExtra("payData"));
    }
}
