package com.lormedex.calridex.events;

/** 来电已取消（通知已撤下） */
public class CallCancelEvent {
}
