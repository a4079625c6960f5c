package com.lormedex.calridex.events;

/** 应用回到前台 */
public class AppResumeEvent {
}
