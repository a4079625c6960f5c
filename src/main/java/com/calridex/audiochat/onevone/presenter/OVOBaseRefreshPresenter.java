/*
 * Generic paged-list loader. Subclasses supply requestPage; loadPage requests page 0 on refresh or
 * the next page on load more, and after each response the whole accumulated list is pushed to the
 * view. pageIndex holds the last page asked for and is rolled back when a load-more request fails,
 * so the next load more retries that page. Subscriptions end when the view's lifecycle owner
 * reaches ON_DESTROY, and onStart triggers the first refresh.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.contract.RefreshContract;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class OVOBaseRefreshPresenter<T, V extends RefreshContract.View<T>> extends OVOBasePresenter implements RefreshContract.Presenter<T> {

    protected V view;

    /**
     * Accumulates every loaded page; getItems hands out this same list, so callers see later
     * appends and clears.
     */
    private ArrayList<T> items = new ArrayList<>();

    private int pageIndex = 0;

    public OVOBaseRefreshPresenter(V view) {
        super(view);
        this.view = view;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public void onStart() {
        loadPage(true);
    }

    @Override
    public void loadPage(boolean isFirstPage) {
        if (isFirstPage) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        final int page = pageIndex; // 本次请求的页，回调时 pageIndex 可能已被之后的刷新改掉

        // requestPage receives pageIndex, equal to page at this moment; AutoDispose ends the
        // subscription at ON_DESTROY so no callback reaches a destroyed view.
        requestPage(pageIndex)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((List) o);
                    }

                    public void handleResult(List<T> value) {

                        // Only a first-page response clears the list, so a refresh replaces
                        // content while later pages append to it.
                        if (page == 0) {
                            items.clear();
                        }

                        if (page == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                        // A null or empty result leaves items unchanged; on page 0 that yields
                        // view state 1 with an empty list, on later pages state 3 as when data
                        // arrives.
                        if (null != value && !value.isEmpty()) {
                            view.setViewState(3);
                            items.addAll(value);
                        } else {
                            if (page == 0) {
                                view.setViewState(1);
                            } else {
                                view.setViewState(3);
                            }
                        }
                        view.showItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (page == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }

                        // Example: pageIndex 2, load more asks for 3 and fails; pageIndex is still
                        // 3, so it drops back to 2 and the next load more asks for 3 again. If a
                        // refresh ran in between, pageIndex is 0 and is left alone.
                        if (page == 0) {
                            view.setViewState(2);
                        } else {
                            // load more failure, reset page index to its previous one
                            if (pageIndex == page) pageIndex--;

                            view.setViewState(3);
                        }
                    }
                });
    }

    protected abstract Observable<List<T>> requestPage(int pageNo);
}
