/*
 * Lists the members of one family, identified by the fid string kept in the fragment arguments.
 * Selecting a row opens an action sheet with a single kick item. Choosing it shows a confirmation
 * dialog whose message highlights the member's nickname, and confirming sends the member's uid to
 * FamilyMemberListPresenter.kickMember. refreshMembers asks the presenter for the first page
 * again, and finishActivity closes the host activity.
 */
package com.zenlemex.chatapp.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.contract.RefreshContract;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.presenter.FamilyMemberListPresenter;
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtil;

public class FamilyMemberListFragment extends OVOBaseRefreshFragment<FamilyMemberModel> {
    /**
     * Bundle key that newInstance writes the family id under and createPresenter reads it back
     * from.
     */
    private static final String ARG_FID = "FID";

    @Override
    protected RefreshContract.Presenter getPresenter() {
        return createPresenter();
    }

    /**
     * Create instances through this factory. createPresenter calls getArguments().getString, which
     * throws NullPointerException if no arguments bundle was set.
     */
    public static FamilyMemberListFragment newInstance(String fid) {
        FamilyMemberListFragment fragment = new FamilyMemberListFragment();
        Bundle args = new Bundle();
        args.putString(FamilyMemberListFragment.ARG_FID, fid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void registerItems(MultiTypeAdapter adapter) {
        adapter.register(FamilyMemberModel.class, new FamilyMemberItemBinder(this::onMemberSelected));
    }

    /**
     * Returns null in place of Kotlin Unit, as the binder's function type requires.
     */
    private Unit onMemberSelected(FamilyMemberModel model) {
        showKickDialog(model);
        return null;
    }

    protected FamilyMemberListPresenter createPresenter() {
        String fid = getArguments().getString(FamilyMemberListFragment.ARG_FID);
        return new FamilyMemberListPresenter(this, fid);
    }

    @Override
    protected void decorateList(final RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 64 dp of bottom space to the last item only, so the last row ends 64 dp
                // above the list's bottom edge. For example, with 10 items only position 9 gets
                // the offset.
                int position = parent.getChildLayoutPosition(view);
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = ToastUtil.dpToPx(64);
                }
            }
        });
    }
    @Override
    protected int getEmptyLayoutId() {
        return R.layout.fragment_empty_family_list;
    }

    /**
     * The cast relies on the base class holding the FamilyMemberListPresenter made by
     * createPresenter.
     */
    public void refreshMembers() {
        ((FamilyMemberListPresenter) presenter).loadFirstPage();
    }

    private void showKickDialog(FamilyMemberModel member) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        dialog.addSheetItem(ToastUtil.getString(R.string.family_tick_member), ActionSheetDialog.SheetItemColor.BLACK,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The nickname is inserted into the template and then searched for to find
                        // its range. It must occur in the formatted text so that start is not -1.
                        // For example, in the text "Remove Amy?" start is 7 and end is 10.
                        String confirmText = ToastUtil.formatString(R.string.family_tick_member_query,member.getNickname());
                        int start = confirmText.indexOf(member.getNickname());
                        int end = start + member.getNickname().length();

                        SpannableStringBuilder builder = new SpannableStringBuilder(confirmText);
                        // Three spans cover the whole text: one colour before and after the name
                        // and another on the name itself. With SPAN_EXCLUSIVE_EXCLUSIVE, text
                        // inserted at a span's edge is not added to that span.
                        builder.setSpan(new ForegroundColorSpan(ToastUtil.getColor(com.lormedex.calridex.R.color.a_bg_color_333333)),
                                0,
                                start,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(ToastUtil.getColor(com.lormedex.calridex.R.color.color_FF7166F9)),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(ToastUtil.getColor(com.lormedex.calridex.R.color.a_bg_color_333333)),
                                end,
                                confirmText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The confirmation dialog is built on each sheet click, so it always shows
                        // the nickname of the member that was tapped.
                        CommonDialog confirmDialog = new CommonDialog.Builder(activity)
                                .setMessage(builder)
                                .setMessageGravity(Gravity.CENTER)
                                .setPositiveText(R.string.family_tick_member_confirm)
                                .setOnPositiveClickListener(v -> confirmKick(member, v))
                                .create();
                        confirmDialog.show();
                    }
                    // Only the member's uid is sent to the presenter. The kick request starts
                    // here, after both the sheet choice and the confirmation.
                    private void confirmKick(FamilyMemberModel model, View v) {
                        ((FamilyMemberListPresenter) presenter).kickMember(model.getUid());
                    }
                });
        dialog.show();
    }

    public void finishActivity() {
        activity.finish();
    }
}
