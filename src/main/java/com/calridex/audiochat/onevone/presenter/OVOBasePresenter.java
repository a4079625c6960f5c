/*
 * Presenter base that stores the page passed to the constructor in baseView; onStart and onDestroy
 * do nothing unless a subclass overrides them.
 */
package com.calridex.audiochat.onevone.presenter;

import com.gj.basemodule.base.BaseView;

/**
 * 一对一模块 Presenter 基类：持有页面，随页面 onStart/onDestroy
 */
public abstract class OVOBasePresenter {
    protected BaseView baseView;

    public OVOBasePresenter(BaseView view) {
        this.baseView = view;
    }

    public void onStart() {
    }

    public void onDestroy() {
    }
}
