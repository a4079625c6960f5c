package com.zenlemex.chatapp.events;

/** 交友页的自动接通提示显示或隐藏了 */
public class VisibilityChangedEvent {
}
