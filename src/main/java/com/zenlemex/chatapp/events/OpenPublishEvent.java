package com.zenlemex.chatapp.events;

/** 打开发布动态 */
public class OpenPublishEvent {
}
