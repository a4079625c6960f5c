/*
 * Shows a ranked list of families for one rank type. The rank type comes from the fragment
 * arguments and is passed to both the row binder and FamilySquareListPresenter. No data loads
 * until enableRefresh is called. A row's apply action asks the presenter to join. The view
 * contract's showApplyDialog collects a reason, which is sent while a spinner blocks the screen,
 * and onApplySuccess or onApplyFailed hides the spinner again. Pages are de-duplicated before they
 * reach the base list.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.RefreshContract;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.calridex.videolive.R;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.contract.FamilyListContract;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.presenter.FamilySquareListPresenter;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtil;

public class FamilySquareListFragment extends OVOBaseRefreshFragment<FamilyDetailModel> implements FamilyListContract.ListView<FamilyDetailModel> {

    public static final String RANK_TYPE_KEY = "rank_type";

    /**
     * Set in initArguments. registerItems and createPresenter pass it on, so they see null if
     * initArguments has not run yet.
     */
    private String rankType;
    private AlertDialog loadingDialog;
    private CommonDialog applyDialog;
    /**
     * Gate checked by loadData. It starts false so that no request is made before enableRefresh.
     */
    private boolean refreshEnabled = false;

    @Override
    protected RefreshContract.Presenter getPresenter() {
        return createPresenter();
    }

    public static FamilySquareListFragment newInstance(String rankType) {
        FamilySquareListFragment fragment = new FamilySquareListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RANK_TYPE_KEY, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            rankType = bundle.getString(RANK_TYPE_KEY);
        }
    }

    /**
     * Builds a spinner dialog the user cannot cancel. show() must come before findViewById,
     * because an AlertDialog creates the views given through setView only when it is shown.
     * Without that order, the ImageView lookup returns null.
     */
    private static AlertDialog createLoadingDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        dialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView imageView = dialog.findViewById(R.id.dialog_progress_iv);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        // LinearInterpolator keeps the rotation speed constant instead of easing in and out on
        // each turn.
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
        return dialog;
    }

    @Override
    protected void registerItems(MultiTypeAdapter adapter) {
        adapter.register(FamilyDetailModel.class, new FamilySquareItemBinder(rankType, this::onApplyClick, this::onDetailClick));
    }

    private Unit onApplyClick(FamilyDetailModel model) {
        // Returns early when ToastUtil.isFastClick reports true, so rapid repeated taps do not
        // start several join requests.
        if (ToastUtil.isFastClick()) {
            return null;
        }
        requestJoin(model);
        return null;
    }

    private Unit onDetailClick(FamilyDetailModel model) {
        if (ToastUtil.isFastClick()) {
            return null;
        }
        FamilyDetailActivity.Companion.start(activity, model.fid);
        return null;
    }

    @Override
    protected int getEmptyLayoutId() {
        return com.axiaodiao.moyouquliao.R.layout.fragment_empty_family_list;
    }

    @Override
    protected void decorateList(final RecyclerView recyclerView) {

    }

    protected FamilyListContract.Presenter<FamilyDetailModel> createPresenter() {
        return new FamilySquareListPresenter(this, rankType);
    }

    private void requestJoin(FamilyDetailModel model) {
        ((FamilyListContract.Presenter) presenter).joinFamily(model);
    }

    /**
     * Each call builds a new dialog and replaces the reference in applyDialog. The close icon
     * dismisses the dialog. The confirm button passes the EditText itself, so the reason is read
     * at tap time.
     */
    @Override
    public void showApplyDialog(String fid) {
        View contentView = LayoutInflater.from(activity).inflate(com.axiaodiao.moyouquliao.R.layout.v_family_apply, null);
        applyDialog = new CommonDialog.Builder(activity)
                .setContentView(contentView)
                .setCancelable(true)
                .setPositiveText(com.axiaodiao.moyouquliao.R.string.family_submit_apply)
                .create();
        final EditText etReason = contentView.findViewById(com.axiaodiao.moyouquliao.R.id.etReason);
        contentView.findViewById(R.id.ivClose).setOnClickListener(this::dismissApplyDialog);
        contentView.findViewById(R.id.btnConfirm).setOnClickListener(v -> onConfirmApply(fid, etReason, v));
        applyDialog.show();
    }

    private void dismissApplyDialog(View view) {
        applyDialog.dismiss();
    }

    private void onConfirmApply(String fid, EditText etReason, View view) {
        // An empty field is sent as an empty string; no length check is made here.
        submitReason(fid, etReason.getText().toString());
    }

    @Override
    public void onApplySuccess() {
        // The reference is cleared only when the dialog is showing, so a dialog the user already
        // closed stays referenced until the next showApplyDialog.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
            applyDialog = null;
        }
        hideLoading();
    }

    @Override
    public void onApplyFailed() {
        hideLoading();
    }

    private void submitReason(String fid, String reason) {
        // The spinner cannot be cancelled by the user, so onApplySuccess or onApplyFailed must
        // follow to hide it.
        showLoading();
        ((FamilyListContract.Presenter) presenter).submitJoinRequest(fid, reason);
    }

    public void reload() {
        loadData();
    }

    /**
     * Every load path, including reload, passes through this gate. Before enableRefresh is called,
     * all of them do nothing.
     */
    @Override
    protected void loadData() {
        if (refreshEnabled) {
            super.loadData();
        }
    }

    public void enableRefresh() {
        // Only the first call triggers a load. Later calls do nothing because refreshEnabled never
        // goes back to false.
        if (!refreshEnabled) {
            refreshEnabled = true;
            loadData();
        }
    }

    @Override
    public void showData(List list) {
        // An empty page is not passed to the base class. It only sets loadMoreFinished, and only
        // when refreshLayout exists. A non-empty page is de-duplicated in place through a
        // LinkedHashSet, which keeps first-seen order using the models' equals and hashCode. For
        // example, [A, B, A] becomes [A, B]. The list must be mutable.
        if (list.size() == 0) {
            if (refreshLayout != null) {
                loadMoreFinished = true;
            }
        } else {
            LinkedHashSet linkedHashSet = new LinkedHashSet(list);
            list.clear();
            list.addAll(linkedHashSet);
            super.showData(list);
        }
    }

    protected void showLoading() {
        // One dialog is reused for the fragment's life. createLoadingDialog already shows it on
        // first use, so the isShowing check avoids a second show.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
