/*
 * Receives the panel's open state each time it changes; true means open.
 */
package com.gj.basemodule.listener;

public interface GiftPanelListener {
    void onPanelStateChanged(boolean open);
}
