package com.zenlemex.chatapp.model;

/** 把「开启通知」弹窗排进主页的弹窗队列 */
public class ShowNotificationDialogEvent {
}
