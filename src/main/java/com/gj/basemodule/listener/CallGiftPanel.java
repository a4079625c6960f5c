package com.gj.basemodule.listener;

/** The gift panel shown in a call (a fragment). */
public interface CallGiftPanel {
    void setListener(GiftPanelListener listener);

    void show();

    void hide();

    /**
     * Callers check this to choose between show and hide.
     */
    boolean isShowing();
}
