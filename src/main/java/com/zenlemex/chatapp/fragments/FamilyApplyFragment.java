/*
 * Shows pending family applications in a refreshable list. Each row's action passes its
 * FamilyMemberModel to FamilyApplyPresenter.acceptMember, and the public methods let the hosting
 * screen reload the list, reject all pending requests through the presenter, or close the
 * activity.
 */
package com.zenlemex.chatapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.contract.RefreshContract;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.presenter.FamilyApplyPresenter;
import com.zenlemex.chatapp.widgets.item.FamilyApplyItemBinder;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class FamilyApplyFragment extends OVOBaseRefreshFragment<FamilyMemberModel> {

    @Override
    protected RefreshContract.Presenter getPresenter() {
        return createPresenter();
    }

    public static FamilyApplyFragment newInstance() {
        return new FamilyApplyFragment();
    }

    @Override
    protected void registerItems(MultiTypeAdapter adapter) {
        adapter.register(FamilyMemberModel.class, new FamilyApplyItemBinder(this::applyMember));
    }

    /**
     * Returns null in place of Kotlin Unit, as the binder's function type requires. The cast
     * assumes the base class's presenter field holds the FamilyApplyPresenter built by
     * createPresenter; any other type throws ClassCastException.
     */
    private Unit applyMember(FamilyMemberModel model) {
        ((FamilyApplyPresenter) presenter).acceptMember(model);
        return null;
    }

    @Override
    protected void decorateList(final RecyclerView recyclerView) {

    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.pager_empty_apply;
    }

    protected FamilyApplyPresenter createPresenter() {
        return new FamilyApplyPresenter(this);
    }

    public void reloadList() {
        loadData();
    }

    public void rejectAllPending() {
        ((FamilyApplyPresenter) presenter).rejectAllPending();
    }

    public void finishActivity() {
        activity.finish();
    }
}
