/*
 * Drives a paged list of family cards for one square type. It also handles joining a family
 * directly, or sending a join request with a reason. Loading page 0 posts the reply's userFamily
 * on EventBus as a FamilySquareEvent, and every page is mapped to its list. Both join calls are
 * bound to the lifecycle with AutoDispose. A direct join also keeps its Disposable, so a new
 * direct join cancels one still in flight. On error code 50210 both paths mark the matching card
 * isFull, ask the view to redraw that row, and then hand the error to ApiObserver's own handling.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.http.ApiObserver;
import com.zenlemex.chatapp.api.FamilyApi;
import com.zenlemex.chatapp.contract.FamilyListContract;
import com.zenlemex.chatapp.events.FamilySquareEvent;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.ToastUtil;

public class FamilySquareListPresenter extends OVOBaseRefreshPresenter<FamilyDetailModel, FamilyListContract.ListView<FamilyDetailModel>> implements FamilyListContract.Presenter<FamilyDetailModel> {
    private final String type;
    /**
     * Holds only the latest direct-join subscription; submitJoinRequest does not use it.
     */
    private Disposable disposable;

    public FamilySquareListPresenter(FamilyListContract.ListView<FamilyDetailModel> view, String type) {
        super(view);
        this.type = type;
    }

    @Override
    protected Observable<List<FamilyDetailModel>> requestPage(int page) {
        // There is no doOnError here, so load errors reach the base presenter with no special code
        // handling.
        return FamilyApi.getInstance().getFamilySquare(page, type)
                .doOnNext(response -> postUserFamily(page, response))
                .map(FamilySquareListPresenter::extractList);
    }

    private static void postUserFamily(int page, FamilySquareResponse familySquareResponse) throws Exception {
        // Only page 0 posts the event, so loading further pages does not send the user's family
        // again.
        if (page == 0) {
            EventBus.getDefault().post(new FamilySquareEvent(familySquareResponse.userFamily));
        }
    }

    /**
     * The raw List return type lets the reply's list of family models pass through map unchecked.
     */
    private static List extractList(FamilySquareResponse familySquareResponse) throws Exception {
        return familySquareResponse.list;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more and refresh are both enabled for the square.
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void joinFamily(final FamilyDetailModel familyDetailModel) {
        // A previous direct join that is still running is disposed, so two quick taps leave only
        // one request active. A null or already disposed subscription is skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // doOnSubscribe stores the new Disposable as soon as the subscription starts, so the next
        // call can cancel it.
        FamilyApi.getInstance().joinFamily(familyDetailModel.fid)
                .doOnSubscribe(this::setDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    protected boolean onApiError(ApiException apiException) {
                        if (apiException.getCode() == 50210) {
                            familyDetailModel.isFull = true;
                            int size = getItems().size();
                            for (int i = 0; i < size; i++) {
                                // The row is matched by reference, so a card is redrawn only when
                                // the passed model is the very object in the list. For example, if
                                // it sits at index 4, only row 4 is redrawn. isFull is set on the
                                // model even when no row matches.
                                if (getItems().get(i) == familyDetailModel) {
                                    view.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                        // The error is passed on after the local update, so ApiObserver's own
                        // handling still runs for every code.
                        return super.onApiError(apiException);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((BaseResponse) o);
                    }

                    public void onSuccess(BaseResponse result) {
                        // On success the view receives only the fid of the joined family.
                        view.onJoinSuccess(familyDetailModel.fid);
                    }
                });
    }

    private void setDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
    }

    @Override
    public void submitJoinRequest(final String fid, String reason) {
        // Unlike joinFamily, this call is not cancelled by a later one. Each submit runs until it
        // finishes or until ON_DESTROY.
        FamilyApi.getInstance().applyJoinFamily(fid, reason)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    protected boolean onApiError(ApiException apiException) {
                        if (apiException.getCode() == 50210) {
                            int size = getItems().size();
                            for (int i = 0; i < size; i++) {
                                FamilyDetailModel familyDetailModel = getItems().get(i);
                                // Here the row is found by fid equality, because only the id
                                // string is known. The first match is marked full and redrawn.
                                if (familyDetailModel.fid.equals(fid)) {
                                    familyDetailModel.isFull = true;
                                    view.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                        return super.onApiError(apiException);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((BaseResponse) o);
                    }

                    public void onSuccess(BaseResponse result) {
                        // The toast is shown before the view is told the request succeeded.
                        ToastUtil.showToast(R.string.family_apply_success_toast);
                        view.onApplySuccess();
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // The base error handling runs before the view's failure callback.
                        super.onError(exception);
                        view.onApplyFailed();
                    }
                });
    }
}
