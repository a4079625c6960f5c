/*
 * Base fragment that finds a SuperLoadingLayout in initViews and hooks its retry action to the
 * abstract onRetryLoad. The hook is set in onActivityCreated, or in onResume when isLoadDeferred
 * returns true. Subclasses drive the layout through setLoadingState or showLoadResult; both do
 * nothing while the layout is null, whereas binding throws.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

import com.gj.basemodule.R2;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.ToastUtil;

public abstract class SuperBaseFragment extends BaseMvpFragment {
    /**
     * Null until initViews finds it, and stays null if the layout lacks the loadingPager view.
     */
    public SuperLoadingLayout loadingLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoadDeferred()) {
            bindLoadingLayout();
        }
    }

    @Override
    protected void initViews() {
        this.loadingLayout = rootView.findViewById(R2.id.loadingPager);
    }

    protected abstract void onRetryLoad();

    private void bindLoadingLayout() {
        if (loadingLayout == null) {
            throw new IllegalArgumentException("You must add " + SuperLoadingLayout.class.getName()
                    + " to " + getClass().getName() + "'s layout : " + getLayoutId() + " first!!!");
        }
        // Retry taps dispatch through this method reference to the subclass's onRetryLoad.
        loadingLayout.setOnRetryListener(this::onRetryLoad);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadDeferred()) {
            // Runs on every resume, so the same listener is set again each time.
            bindLoadingLayout();
        }
    }

    public void setLoadingState(int state) {
        if (loadingLayout != null) {
            loadingLayout.setState(state);
        }
    }

    /**
     * 处理数据加载结果
     *
     * @param loadResult 数据加载结果
     */
    protected void showLoadResult(Object loadResult) {
        if (loadingLayout != null) {
            boolean isEmpty = ToastUtil.isEmpty(loadResult);
            // Whatever ToastUtil.isEmpty reports as empty shows STATE_EMPTY; anything else shows
            // STATE_CONTENT.
            loadingLayout.setState(isEmpty ? SuperLoadingLayout.STATE_EMPTY : SuperLoadingLayout.STATE_CONTENT);
        }
    }

    protected boolean isLoadDeferred() {
        return false;
    }
}
