package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The base of the Kotlin fragments. The view is inflated from {@link #getLayoutId()}; then, from
 * onViewCreated (so that the hooks can reach the views through getView()), the hooks run in this
 * order: initMembers, initViewModelAndAdapter, initViews, initView, initRecyclerView, initWidgets,
 * initWidgets(Bundle), initRefreshListeners, initListeners, initPresenter(Bundle),
 * initObservers(Bundle), observeData, initData(Bundle), initData, subscribeMessages.
 * The Bundle hooks are given the fragment's arguments. {@link #onLazyLoad()} runs the first time the
 * page is resumed while not hidden.
 */
public abstract class BaseKotlinFragment extends LazyLoadFragment {

    protected final String TAG = getClass().getSimpleName();

    protected Activity mActivity;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        initMembers();
        initViewModelAndAdapter();
        initViews();
        initView();
        initRecyclerView();
        initWidgets();
        initWidgets(arguments);
        initRefreshListeners();
        initListeners();
        initPresenter(arguments);
        initObservers(arguments);
        observeData();
        initData(arguments);
        initData();
        subscribeMessages();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The layout of the page; the default is {@link #getLayoutRes()}. */
    protected int getLayoutId() {
        return getLayoutRes();
    }

    /** The layout of the page, for subclasses that name it so. */
    protected int getLayoutRes() {
        throw new IllegalStateException(getClass().getName() + " overrides neither getLayoutId() nor getLayoutRes()");
    }

    protected void initMembers() {
    }

    protected void initViewModelAndAdapter() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initRecyclerView() {
    }

    protected void initWidgets() {
    }

    protected void initWidgets(Bundle arguments) {
    }

    protected void initRefreshListeners() {
    }

    protected void initListeners() {
    }

    protected void initPresenter(Bundle arguments) {
    }

    protected void initObservers(Bundle arguments) {
    }

    protected void observeData() {
    }

    protected void initData(Bundle arguments) {
    }

    protected void initData() {
    }

    protected void subscribeMessages() {
    }
}
