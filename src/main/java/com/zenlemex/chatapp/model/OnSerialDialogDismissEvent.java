package com.zenlemex.chatapp.model;

/** 首页弹窗队列中的一个弹窗关了，显示下一个 */
public class OnSerialDialogDismissEvent {
}
