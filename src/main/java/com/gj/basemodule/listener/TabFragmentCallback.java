package com.gj.basemodule.listener;

/** A main-screen tab's page, told when its tab is shown, hidden or tapped again. */
public interface TabFragmentCallback {
    void onTabShow();

    void onTabHide();

    void onTabReselect();
}
