/*
 * Immutable message; the public final flag is set once at construction.
 */
package com.zenlemex.chatapp.events;

/** 打开（true）或关闭自动接通 */
public class AutoPickupEvent {
    public final boolean isOn;

    public AutoPickupEvent(boolean isOn) {
        this.isOn = isOn;
    }
}
