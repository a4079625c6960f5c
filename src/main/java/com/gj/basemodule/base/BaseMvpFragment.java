package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The base of the Java fragments. The view is inflated from {@link #getLayoutId()} into
 * {@link #rootView}; then, from onViewCreated, the hooks run in this order: initViews, initView,
 * initListener, initData(savedInstanceState). {@link #onLazyLoad()} runs the first time the page is
 * resumed while not hidden.
 */
public abstract class BaseMvpFragment extends LazyLoadFragment {

    protected View rootView;

    protected Activity activity;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initView();
        initListener();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /** Loads the page's data again: runs {@link #onLazyLoad()} once more when the view exists. */
    public void refresh() {
        if (rootView != null) {
            onLazyLoad();
        }
    }
}
