package com.zenlemex.chatapp.model;

/** 主页弹窗队列中的心动推荐弹窗 */
public class HeartDialogEvent {
}
