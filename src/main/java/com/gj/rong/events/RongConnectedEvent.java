package com.gj.rong.events;

/** The IM connected (posted sticky). */
public class RongConnectedEvent {
}
