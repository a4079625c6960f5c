package com.zenlemex.chatapp.model;

/** 主页弹窗队列中的自动打招呼弹窗 */
public class AutoSayHiDialogEvent {
}
