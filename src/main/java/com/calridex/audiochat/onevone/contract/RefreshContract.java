/*
 * Contract for a paged list: the presenter reports whether refresh and load-more are on and loads
 * pages; the view ends refresh or load-more, switches between its three states and shows items.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseView;

import java.util.ArrayList;

/**
 * 下拉刷新、加载更多列表
 */
public interface RefreshContract {

    interface Presenter<T> {
        boolean isRefreshEnabled();

        boolean isLoadMoreEnabled();

        ArrayList<T> getItems();

        void onStart();

        void loadPage(boolean isFirstPage);

        /**
         * The first page is loadPage(true); later pages pass false.
         */
        default void loadFirstPage() {
            loadPage(true);
        }
    }

    interface View<T> extends BaseView {
        LifecycleOwner getLifecycleOwner();

        void finishRefresh();

        void finishLoadMore();

        /**
         * 1 空、2 加载失败、3 有内容
         */
        void setViewState(int state);

        void showItems(ArrayList<T> items);
    }
}
