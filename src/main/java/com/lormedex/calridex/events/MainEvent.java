package com.lormedex.calridex.events;

/** 视频约会奖励状态变了 */
public class MainEvent {
}
