package com.gj.rong.event;

public class RechargeEvent {
    public boolean showDialog;

    public RechargeEvent(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
