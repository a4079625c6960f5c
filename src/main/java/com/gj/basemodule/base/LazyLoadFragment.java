package com.gj.basemodule.base;

import androidx.fragment.app.Fragment;

/**
 * The lazy load shared by the fragment bases: {@link #onLazyLoad()} runs the first time the page is
 * resumed while not hidden (or shown again while resumed), once per view.
 */
public abstract class LazyLoadFragment extends Fragment {

    private boolean lazyLoaded;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /** Loads the page's data when it is first shown. */
    protected void onLazyLoad() {
    }
}
