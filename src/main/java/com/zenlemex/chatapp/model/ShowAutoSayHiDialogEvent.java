package com.zenlemex.chatapp.model;

/** 把「自动打招呼」弹窗排进主页的弹窗队列 */
public class ShowAutoSayHiDialogEvent {
}
