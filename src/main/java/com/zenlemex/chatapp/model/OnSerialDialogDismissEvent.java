package com.zenlemex.chatapp.model;

/** 前一个弹窗已关闭，主页弹出队列里的下一个 */
public class OnSerialDialogDismissEvent {
}
