package com.lormedex.calridex.events;

/** 有页面进入 onPause */
public class ActivityPauseEvent {
}
