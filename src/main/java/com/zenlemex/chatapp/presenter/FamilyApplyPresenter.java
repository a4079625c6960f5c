/*
 * Drives a paged list of join applications to a family. The base refresh presenter calls
 * requestPage for each page and keeps the list, which getItems returns. The accept and reject-all
 * actions edit that list in place and then push it back with view.updateList. Loading page 0 also
 * stores the reply's applyMaxId in UserInfoConfig. A load error carrying code 50209 closes the
 * activity. Row status is an int: the code treats 0 as pending, and the actions set it to 1 or 2
 * depending on the server's answer.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.http.ApiObserver;
import com.zenlemex.chatapp.api.FamilyApi;
import com.zenlemex.chatapp.fragments.FamilyApplyFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse;

public class FamilyApplyPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyApplyFragment> {
    public FamilyApplyPresenter(FamilyApplyFragment view) {
        super(view);
    }

    @Override
    protected Observable<List<FamilyMemberModel>> requestPage(int page) {
        // The side effects run before map. doOnNext records applyMaxId, and doOnError checks for
        // the closing code without consuming the error, so the base presenter still receives it.
        // map then keeps only the member list.
        return FamilyApi.getInstance().getApplyList(page)
                .doOnNext(response -> updateApplyMaxId(page, response))
                .doOnError(this::handleError)
                .map(FamilyMemberResponse::getList);
    }

    private static void updateApplyMaxId(int page, FamilyMemberResponse response) throws Exception {
        // Only page 0 updates the stored id. A later page, for example page 3, leaves it
        // unchanged.
        if (page == 0) {
            UserInfoConfig.getInstance().updateMaxApplyId(response.getApplyMaxId());
        }
    }

    private void handleError(Throwable throwable) throws Exception {
        // The two exception types are checked separately because each has its own getCode. Any
        // other throwable, and any other code, is ignored here.
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == 50209) {
                view.finishActivity();
            }
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getCode() == 50209) {
                view.finishActivity();
            }
        }
    }

    public void acceptMember(final FamilyMemberModel member) {
        // AutoDispose ties the request to the view's lifecycle owner and disposes it on
        // ON_DESTROY, so no callback runs after the view is destroyed.
        FamilyApi.getInstance().acceptApply(member.getUid())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    protected boolean onApiError(ApiException apiException) {
                        // Codes 50212 and 50211 set the member's row status to 2. Code 50213 sets
                        // it to 1, the same status a success gives. Every row matching by uid is
                        // updated, and then the whole list is sent to the view again.
                        if (apiException.getCode() == 50212 || apiException.getCode() == 50211) {
                            List<FamilyMemberModel> list = getItems();
                            for (FamilyMemberModel item : list) {
                                if (item.getUid().equals(member.getUid())) {
                                    item.setStatus(2);
                                }
                            }
                            view.updateList(list);
                        } else if (apiException.getCode() == 50213) {
                            List<FamilyMemberModel> list = getItems();
                            for (FamilyMemberModel item : list) {
                                if (item.getUid().equals(member.getUid())) {
                                    item.setStatus(1);
                                }
                            }
                            view.updateList(list);
                        }
                        // This returns true for every code, including codes no branch matched, and
                        // does not call super.onApiError.
                        return true;
                    }

                    @Override
                    public void onNext(Object o) {
                        // The untyped onNext casts the value to BaseResponse and forwards it to
                        // onSuccess.
                        onSuccess((BaseResponse) o);
                    }

                    public void onSuccess(BaseResponse result) {
                        // Every row whose uid matches the accepted member gets status 1, so
                        // duplicate rows for one uid all change.
                        List<FamilyMemberModel> list = getItems();
                        for (FamilyMemberModel item : list) {
                            if (item.getUid().equals(member.getUid())) {
                                item.setStatus(1);
                            }
                        }
                        view.updateList(list);
                    }
                });
    }

    public void rejectAllPending() {
        // The loop stops at the first status-0 row. If there is none, or the list is empty, no
        // request is sent.
        boolean hasPending = false;
        List<FamilyMemberModel> list = getItems();
        for (FamilyMemberModel familyMemberModel : list) {
            if (familyMemberModel.getStatus() == 0) {
                hasPending = true;
                break;
            }
        }

        if (!list.isEmpty() && hasPending) {
            // The reject call receives the id of the last row and then the id of the first row, so
            // it spans the whole loaded list. For example, rows with ids 40, 38 and 35 send 35 and
            // then 40.
            FamilyApi.getInstance().rejectApplies(list.get(list.size() - 1).getId(), list.get(0).getId())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((BaseResponse) o);
                        }

                        public void onSuccess(BaseResponse result) {
                            // On success every row still at status 0 becomes 2, while rows already
                            // at 1 or 2 keep their status.
                            List<FamilyMemberModel> list = getItems();
                            for (FamilyMemberModel familyMemberModel : list) {
                                if (familyMemberModel.getStatus() == 0) {
                                    familyMemberModel.setStatus(2);
                                }
                            }
                            view.updateList(list);
                        }
                    });
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more and refresh are both enabled for this list.
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }
}
