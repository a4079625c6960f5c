/*
 * A base for paged list pages. Its one layout holds a SwipeRefreshLayout around a RecyclerView, an
 * error view that retries when tapped, and an optional empty layout. A subclass supplies the
 * presenter and the item binders. The presenter runs the loads and reports back through
 * finishRefresh, finishLoadMore, setViewState and showItems. Two flags, loadingMore and
 * loadMoreFinished, allow only one load-more request at a time and none once the list is complete.
 */
package com.calridex.audiochat.onevone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.contract.RefreshContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 下拉刷新、滑到底加载更多的列表页：内容、空页面（{@link #getEmptyLayoutId()}）、加载失败（点击重试）三种状态
 */
public abstract class OVOBaseRefreshFragment<T> extends Fragment implements RefreshContract.View<T> {

    protected RefreshContract.Presenter<T> presenter;
    protected Activity activity;
    protected SwipeRefreshLayout refreshLayout;
    /** 没有更多数据，不再加载更多 */
    protected boolean loadMoreFinished;
    private MultiTypeAdapter adapter;
    private boolean loadingMore;
    private View emptyView;
    private View errorView;

    /**
     * Called once in onCreate, after initArguments, so the presenter can use the parsed arguments.
     */
    protected abstract RefreshContract.Presenter getPresenter();

    protected abstract void registerItems(MultiTypeAdapter adapter);

    protected void decorateList(RecyclerView recyclerView) {
    }

    protected int getEmptyLayoutId() {
        return 0;
    }

    protected void initArguments() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the view is built because the list's LayoutManager needs it.
        activity = requireActivity();
        initArguments();
        presenter = getPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ovo_base_refresh, container, false);
        refreshLayout = root.findViewById(R.id.ovo_refresh_layout);
        // Pull-to-refresh is enabled only if the presenter allows it; a pull reloads the first
        // page.
        refreshLayout.setEnabled(presenter.isRefreshEnabled());
        refreshLayout.setOnRefreshListener(this::loadData);
        RecyclerView recyclerView = root.findViewById(R.id.ovo_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MultiTypeAdapter();
        registerItems(adapter);
        recyclerView.setAdapter(adapter);
        decorateList(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the list reaches its end. This fires on
                // every scroll event at the bottom, so loadMore's flags stop repeat requests; the
                // item check stops an empty list from requesting more.
                if (!view.canScrollVertically(1) && adapter.getItemCount() > 0) {
                    loadMore();
                }
            }
        });
        // 0 means no empty layout. In that case state 1 hides both the list and the error view and
        // shows nothing.
        if (getEmptyLayoutId() != 0) {
            // The layout's root is cast, so it must be a FrameLayout.
            emptyView = inflater.inflate(getEmptyLayoutId(), (FrameLayout) root, false);
            emptyView.setVisibility(View.GONE);
            ((FrameLayout) root).addView(emptyView);
        }
        errorView = root.findViewById(R.id.ovo_error_view);
        errorView.setOnClickListener(v -> loadData());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the view exists.
        loadData();
    }

    /** 加载第一页；页面还没有建好时等建好再加载 */
    protected void loadData() {
        // adapter is null until onCreateView, so a call made before that does nothing. Clearing
        // loadMoreFinished lets a refreshed list load more pages again.
        if (adapter != null) {
            loadMoreFinished = false;
            presenter.onStart();
        }
    }

    private void loadMore() {
        // loadingMore stays true until the presenter calls finishLoadMore; loadMoreFinished is
        // cleared only by loadData.
        if (!loadingMore && !loadMoreFinished && presenter.isLoadMoreEnabled()) {
            loadingMore = true;
            presenter.loadPage(false);
        }
    }

    public void showData(List<T> list) {
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // the adapter.
        adapter.setItems(new ArrayList<>(list));
        adapter.notifyDataSetChanged();
    }

    public void updateList(List<T> list) {
        showData(list);
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showItems(ArrayList<T> items) {
        showData(items);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public void setViewState(int state) {
        // Exactly one of the three views is visible for states 1 to 3; for example, state 2 shows
        // only the error view. Any other value hides all three.
        refreshLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
