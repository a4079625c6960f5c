package com.gj.rong.events;

/** Shows the "can withdraw" tip. */
public class ShowWithdrawTipEvent {
}
