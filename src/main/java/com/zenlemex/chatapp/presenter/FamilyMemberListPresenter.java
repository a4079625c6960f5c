/*
 * Drives the paged member list of one family, identified by fid. Each page comes from the family
 * detail request. When page 0 loads, the whole reply is also wrapped into familyDetail and posted
 * on EventBus as a FamilyDetailEvent. That stored wrapper later decides whether members are
 * flagged with setHost, and it is edited when a member is kicked. A load error with code 50209
 * closes the activity. If this family is the one stored in UserInfoConfig, that stored fid is also
 * reset to "0".
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.zenlemex.chatapp.api.FamilyApi;
import com.zenlemex.chatapp.events.FamilyDetailEvent;
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.ToastUtil;

public class FamilyMemberListPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyMemberListFragment> {
    private String fid;
    /**
     * This field is set only when page 0 loads and stays null until then. While it is null the
     * host flag is skipped, and kickMember's success path decrements it, so a first page must have
     * loaded before a kick completes.
     */
    private FamilyDetailWrapModel familyDetail;

    public FamilyMemberListPresenter(FamilyMemberListFragment view, String fid) {
        super(view);
        this.fid = fid;
    }

    @Override
    protected Observable<List<FamilyMemberModel>> requestPage(int page) {
        // doOnNext runs before map, so the models are already flagged when the base presenter
        // receives the list.
        return FamilyApi.getInstance().getFamilyDetail(fid, page)
                .doOnNext(response -> handleDetailResponse(page, response))
                .doOnError(this::handleError)
                .map(FamilyMemberListPresenter::extractList);
    }

    private void handleDetailResponse(int page, FamilyDetailResponse response) throws Exception {
        if (page == 0) {
            familyDetail = FamilyDetailWrapModel.adapterFromModel(response);
            EventBus.getDefault().post(new FamilyDetailEvent(familyDetail));
        }

        // When the stored family identity is 1, every member on this page is flagged with
        // setHost(true). A later page reuses the identity taken from page 0's reply.
        if (familyDetail != null && familyDetail.family.identity == 1) {
            for (FamilyMemberModel familyMemberModel : response.list) {
                familyMemberModel.setHost(true);
            }
        }
    }

    private void handleError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == 50209) {
                view.finishActivity();
                // The reset happens only when the stored fid equals this presenter's fid. For
                // example, stored "12" with fid "12" becomes "0", while stored "7" is left alone.
                if (fid.equals(UserInfoConfig.getInstance().fid)) {
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getCode() == 50209) {
                view.finishActivity();
                if (fid.equals(UserInfoConfig.getInstance().fid)) {
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        }
    }

    /**
     * The raw List return type lets the list of FamilyMemberModel pass through map as the page
     * list.
     */
    private static List extractList(FamilyDetailResponse familyDetailResponse) throws Exception {
        return familyDetailResponse.list;
    }

    public void kickMember(final String uid) {
        // On success the member is removed locally instead of the list being reloaded.
        FamilyApi.getInstance().kickMember(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((BaseResponse) o);
                    }

                    public void onSuccess(BaseResponse result) {
                        List<FamilyMemberModel> list = getItems();
                        // Only the first row with the uid is removed, and the loop breaks at once,
                        // so the for-each iterator is not advanced after the list changes.
                        for (FamilyMemberModel memberModel : list) {
                            if (memberModel.getUid().equals(uid)) {
                                list.remove(memberModel);
                                break;
                            }
                        }
                        // totalNum drops by one even if no row matched, for example from 25 to 24.
                        // The wrapper is then posted again so listeners see the new count.
                        familyDetail.totalNum--;
                        EventBus.getDefault().post(new FamilyDetailEvent(familyDetail));
                        view.updateList(list);
                        // The confirmation text comes from a string resource.
                        ToastUtil.showToast(R.string.family_kick_success);
                    }
                });
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more and refresh are both enabled for the member list.
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }
}
