package com.zenlemex.chatapp.model;

/** 主页弹窗队列中的开启通知弹窗 */
public class NotificationDialogEvent {
}
