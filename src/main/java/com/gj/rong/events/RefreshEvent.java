package com.gj.rong.events;

/** Asks the "mine" data to refresh (e.g. after a withdraw notice was opened). */
public class RefreshEvent {
}
