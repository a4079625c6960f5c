package com.zenlemex.chatapp.model;

/** 主页弹窗队列中的签到弹窗 */
public class DaySignDialogEvent {
}
