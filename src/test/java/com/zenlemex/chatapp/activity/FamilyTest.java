/*
 * Exercises the family screens against the backend's family Store: the ranked square with its
 * tabs, applying and joining, the detail page with paging and kicking, the owner's apply list with
 * its per-error statuses, pages that close when the family is gone, and invites. Tests change the
 * store directly to set up families, applicants and races, and they pick the acting user through
 * the session token. They then drive the real activities and read rows back as joined text with
 * rows, row and text. Lists load 20 items per page and fetch the next page when scrolled to the
 * end.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.axiaodiao.moyouquliao.AppTest;
import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.SilentObserver;
import com.gj.basemodule.store.SessionStore;
import com.zenlemex.chatapp.api.FamilyApi;
import com.zenlemex.chatapp.fragments.FamilyApplyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.backend.FamilyEndpoints.Application;
import tv.zenlemex.backend.FamilyEndpoints.Family;
import tv.zenlemex.backend.FamilyEndpoints.Store;
import tv.zenlemex.backend.User;

/** The family square, joining and applying, the detail with kicking, the apply list and invites, against the backend stand-in. */
public class FamilyTest extends AppTest {
    /**
     * The counter is static, so it keeps counting across test methods and each user made in this
     * class gets a distinct phone number; the eighth user, for example, gets 13900000007.
     */
    private static int nextPhone = 0;

    @Before
    public void noFamilies() {
        // Only families and applications are cleared, so users and invites carry over between
        // tests.
        families().families.clear();
        families().applications.clear();
    }

    private static Store families() {
        return backend.state().families;
    }

    private static User user(String nickname) {
        User user = backend.state().createUser(String.format("1390000%04d", nextPhone++));
        user.nickname = nickname;
        return user;
    }

    private static User login(String nickname) {
        User user = user(nickname);
        // The stored session token makes every app request run as this user.
        SessionStore.getInstance().put("token", backend.state().login(user.uid));
        return user;
    }

    private static Family family(String name, int members) {
        // The owner counts as the first member, so family(name, 25) gives 25 members: the owner
        // plus 24 joiners numbered 1 to 24.
        Family family = families().create(backend.state(), user(name + "族长").uid, name);
        for (int i = 1; i < members; i++) families().join(backend.state(), family, user(name + "成员" + i).uid);
        return family;
    }

    /** Lays the list out as the screen would and returns its rows' texts, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        // An exact 480 by 4000 pixel measure and layout makes the RecyclerView bind children
        // without a window. Only the rows that fit in that height become children, and only those
        // are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)));
        return rows;
    }

    /** The texts shown in a view, in order. */
    private static String text(View view) {
        // GONE and INVISIBLE views both count as empty, so hidden labels drop out of a row's text.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // Non-empty child texts are joined with single spaces; for example, the name V, the
            // reason V的理由 and the button 同意 give "V V的理由 同意".
            if (!child.isEmpty()) out.append(out.length() > 0 ? " " : "").append(child);
        }
        return out.toString();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.ovo_recycler_view);
    }

    private static View row(RecyclerView list, String starting) {
        // Laying out first makes the children reflect the adapter's current data before they are
        // matched by prefix.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(starting)) return list.getChildAt(i);
        }
        // The failure message lists the rows that were found, to show what the list held.
        throw new AssertionError("no row " + starting + " in " + rows(list));
    }

    /** A user's tap, a while after the last one (the app ignores fast repeated taps). */
    private static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    private static void scrollToEnd(RecyclerView list) {
        rows(list);
        // Scrolling 100,000 pixels past the laid-out rows reaches the last item, and reaching it
        // is what loads the next page.
        list.scrollBy(0, 100_000);
    }

    /** The user pulls the list down. */
    private static void pull(SwipeRefreshLayout refresh) {
        try {
            // SwipeRefreshLayout offers no public way to fire its listener, so the private
            // mListener field is read by reflection and called the way a pull would call it.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Refreshing is set first to match the state a real pull leaves behind; the page is
            // expected to clear it once loading ends.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static FamilySquareActivity openSquare() {
        FamilySquareActivity square = Robolectric.buildActivity(FamilySquareActivity.class).setup().get();
        waitFor(() -> true);
        return square;
    }

    private static <T extends Activity> T started(Activity caller, Class<T> type) {
        // The activity is built from the intent the caller last started, so the page receives
        // exactly the extras the start helper put there.
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void squareListsRefreshPageAndShowEmptyAndErrorStates() {
        // An expired token makes the first load fail and shows the error view. After login, a
        // click on that view retries the load.
        SessionStore.getInstance().put("token", "expired");
        FamilySquareActivity square = openSquare();
        View day = square.findViewById(R.id.family_square_pager);
        waitFor(() -> day.findViewById(R.id.ovo_error_view).isShown());

        login("小明");
        day.findViewById(R.id.ovo_error_view).performClick();
        // The empty state is accepted whether or not the tab labels are part of the page's text.
        waitFor(() -> text(day).equals("日榜 周榜 总榜 暂无家族") || text(day).equals("暂无家族"));

        // 25 one-member families with day scores from 100 down to 76 fill more than one page: 20
        // load first, and scrolling fetches the last 5.
        for (int i = 0; i < 25; i++) family("家族" + i, 1).scores.put("day", 100 - i);
        SwipeRefreshLayout refresh = day.findViewById(R.id.ovo_refresh_layout);
        refresh.setRefreshing(true);
        pull(refresh);
        RecyclerView list = list(day);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Loading the page switches the refresh indicator off again.
        assertFalse(refresh.isRefreshing());
        // The highest day score comes first: 家族0, with 1 member and 100 points.
        assertTrue(rows(list).get(0).startsWith("家族0 1人 · 贡献100"));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        ViewGroup tabs = square.findViewById(R.id.family_square_tabs);
        assertEquals("周榜", text(tabs.getChildAt(1)));
        // Only one family gets a week score, so that family is expected to head the week tab.
        families().families.values().iterator().next().scores.put("week", 5);
        tabs.getChildAt(1).performClick();
        // The week page is taken to be the pager's second fragment, and its list loads separately
        // from the day page's list.
        View week = ((FamilySquareActivity) square).getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> list(week).getAdapter().getItemCount() == 20);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(rows(list(week)).get(0).endsWith("贡献5 申请加入"));
    }

    @Test
    public void applyingFromTheSquareShowsLoadingThenTheSuccessToast() {
        Family open = family("开放家族", 1);
        User me = login("小红");
        FamilySquareActivity square = openSquare();
        RecyclerView list = list(square.findViewById(R.id.family_square_pager));
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The apply button opens a dialog for a reason rather than applying at once.
        tap(row(list, "开放家族").findViewById(R.id.family_item_apply));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog applyDialog = ShadowDialog.getLatestDialog();
        ((EditText) applyDialog.findViewById(R.id.etReason)).setText("想一起玩");
        applyDialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming shows a loading dialog with a progress image while the request runs. Both
        // dialogs close once the success toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing() && loading.findViewById(R.id.dialog_progress_iv) != null);
        waitFor(() -> square.getString(R.string.family_apply_success_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertFalse(applyDialog.isShowing());
        // The backend records one application carrying the applicant, the family and the typed
        // reason.
        Application application = families().applications.get(0);
        assertEquals(me.uid, application.uid);
        assertEquals(open.fid, application.fid);
        assertEquals("想一起玩", application.reason);
    }

    @Test
    public void aFullFamilyShowsFullOnItsItemWhenJoiningOrApplying() {
        Family full = family("满员家族", 1);
        // Each family has only its owner, so with a limit of 2 one more member fills it.
        full.limit = 2;
        Family filling = family("将满家族", 1);
        filling.limit = 2;
        login("小刚");
        FamilySquareActivity square = openSquare();
        RecyclerView list = list(square.findViewById(R.id.family_square_pager));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Without an item animator, changed rows are rebound in place at once, so row() finds the
        // updated view.
        list.setItemAnimator(null);
        // The list loaded before this join, so it still shows the family as open. Only the reply
        // to the tap reveals that it is full.
        families().join(backend.state(), full, user("先到者").uid);
        tap(row(list, "满员家族").findViewById(R.id.family_item_apply));
        waitFor(() -> text(row(list, "满员家族")).endsWith("已满"));
        // The button of a full family is disabled as well as relabelled.
        assertFalse(((TextView) row(list, "满员家族").findViewById(R.id.family_item_apply)).isEnabled());

        tap(row(list, "将满家族").findViewById(R.id.family_item_apply));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The family fills after the dialog has opened, so the confirm hits a full family: the
        // loading dialog closes, the row turns full and no application is stored.
        families().join(backend.state(), filling, user("抢先者").uid);
        Dialog applyDialog = ShadowDialog.getLatestDialog();
        applyDialog.findViewById(R.id.btnConfirm).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        waitFor(() -> text(row(list, "将满家族")).endsWith("已满"));
        assertTrue(families().applications.isEmpty());
    }

    @Test
    public void theOwnerSeesTheMembersPageByPageAndKicksOneAfterAConfirm() {
        Family family = family("大家族", 25);
        family.announcement = "每晚九点集合";
        SessionStore.getInstance().put("token", backend.state().login(family.ownerId));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is started through the companion helper and built from the started intent,
        // which checks the fid extra the helper passes.
        FamilyDetailActivity.Companion.start(caller, family.fid);
        FamilyDetailActivity detail = started(caller, FamilyDetailActivity.class);
        TextView count = detail.findViewById(R.id.family_detail_count);
        // The header shows 25 of 50. The member list then loads 20 rows at first and 25 after
        // scrolling.
        waitFor(() -> "成员 25/50".contentEquals(count.getText()));
        assertEquals("大家族", ((TextView) detail.findViewById(R.id.family_detail_name)).getText().toString());
        assertEquals("每晚九点集合", ((TextView) detail.findViewById(R.id.family_detail_announcement)).getText().toString());
        RecyclerView list = list(detail.findViewById(R.id.family_detail_members));
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        rows(list);
        // After scrolling to the end the early rows are off screen. Scrolling back to the top
        // brings 大家族成员3 into layout so that row() can find it.
        list.scrollToPosition(0);
        row(list, "大家族成员3").performClick();
        // The first item of the member's action dialog leads to a confirm dialog that names the
        // member.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定将大家族成员3移出家族吗？", text(confirm.findViewById(R.id.common_dialog_message)));
        confirm.findViewById(R.id.common_dialog_positive).performClick();
        // After the confirm, the count, the list and the backend's member set each drop to 24, and
        // the success toast shows.
        waitFor(() -> "成员 24/50".contentEquals(count.getText()));
        assertEquals(24, list.getAdapter().getItemCount());
        assertFalse(rows(list).contains("大家族成员3"));
        assertEquals(24, family.members.size());
        assertEquals(detail.getString(R.string.family_kick_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theApplyListAcceptsOneSetsStatusesByErrorRefusesAllPendingAndRecordsTheMaxId() {
        Family family = family("审核家族", 1);
        String[] names = {"W", "X", "Y", "Z", "V"};
        List<User> applicants = new ArrayList<>();
        for (String name : names) {
            User applicant = user(name);
            applicants.add(applicant);
            // Applications are created in the order W, X, Y, Z, V, so V has the largest id and is
            // listed first.
            families().apply(family.fid, applicant.uid, name + "的理由");
        }
        SessionStore.getInstance().put("token", backend.state().login(family.ownerId));
        FamilyApplyActivity page = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        RecyclerView list = list(page.findViewById(R.id.family_apply_list));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("V V的理由 同意", rows(list).get(0));
        Context app = RuntimeEnvironment.getApplication();
        int maxId = families().applications.get(4).id;
        // Opening the list stores the largest application id seen, V's, under max_apply_id in
        // user_info_config.
        assertEquals(maxId, app.getSharedPreferences("user_info_config", Context.MODE_PRIVATE).getInt("max_apply_id", 0));

        families().applications.get(0).status = 2;                                 // W: refused meanwhile -> 50212
        families().create(backend.state(), applicants.get(1).uid, "别的家族");       // X: in another family -> 50211
        families().join(backend.state(), family, applicants.get(3).uid);           // Z: already a member -> 50213
        // The applicants are accepted in the order Y, W, X, Z. Y has no condition set against it,
        // and each of the others meets the condition set above.
        for (String name : new String[]{"Y", "W", "X", "Z"}) {
            row(list, name).findViewById(R.id.family_apply_accept).performClick();
            // 已同意 also ends with 同意, so the wait ends either when the label changes to something
            // else or when it becomes the accepted label.
            waitFor(() -> !text(row(list, name)).endsWith("同意") || text(row(list, name)).endsWith("已同意"));
        }
        assertEquals("Y Y的理由 已同意", text(row(list, "Y")));
        // The refused and in-another-family errors both mark the row invalid, while
        // already-a-member shows as accepted.
        assertEquals("W W的理由 已失效", text(row(list, "W")));
        assertEquals("X X的理由 已失效", text(row(list, "X")));
        assertEquals("Z Z的理由 已同意", text(row(list, "Z")));
        assertTrue(family.members.contains(applicants.get(2).uid));

        families().apply(family.fid, user("U").uid, "U的理由");
        ((FamilyApplyFragment) page.getSupportFragmentManager().findFragmentById(R.id.family_apply_list)).reloadList();
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Index 4 is V's application. As these assertions read it, status 0 is pending, 1 approved
        // and 2 refused.
        assertEquals(0, families().applications.get(4).status);                  // reloading refuses nobody

        // After refuse-all, V and U go to 2, while Y and Z stay at 1.
        page.findViewById(R.id.family_apply_refuse_all).performClick();
        waitFor(() -> text(row(list, "V")).endsWith("已失效"));
        assertEquals(2, families().applications.get(4).status);
        assertEquals(2, families().applications.get(5).status);
        assertEquals(1, families().applications.get(2).status);
        assertEquals(1, families().applications.get(3).status);                  // Z: approved, as the page shows
    }

    @Test
    public void pagesOfAFamilyThatIsGoneClose() {
        User me = login("无家族的人");
        FamilyApplyActivity applies = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        // A user with no family opens the apply page, and the page closes itself.
        waitFor(applies::isFinishing);

        // The fid is set both on the backend user and in the app's local config, so the detail
        // page asks for a family the backend does not have.
        me.extra.put("fid", "404");
        com.gj.basemodule.model.UserInfoConfig.getInstance().fid = "404";
        ARouter.getInstance().build("/chat/FamilyDetailActivity").withString("FID_KEY", "404").navigation();
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(detail::isFinishing);
        // Closing the page also resets the locally stored fid to 0.
        assertEquals("0", com.gj.basemodule.model.UserInfoConfig.getInstance().fid);
    }

    @Test
    public void acceptingAnInviteJoinsTheFamily() {
        Family family = family("邀请家族", 1);
        User me = login("被邀请的人");
        // The backend issues an invite code for this user and family. The test then checks the
        // backend's state rather than the response.
        String code = families().invite(family.fid, me.uid);
        FamilyApi.getInstance().acceptInvite(code).subscribe(new SilentObserver<>());
        waitFor(() -> family.members.contains(me.uid));
        // Accepting the invite joins the user, records the fid on them and consumes the code.
        assertEquals(family.fid, me.extra.get("fid"));
        assertNull(families().invites.get(code));
    }
}
