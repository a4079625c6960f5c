package com.zenlemex.chatapp.model;

/** 首页弹窗队列：把视频交友引导插到最前 */
public class ShowMatchGuideDialogEvent {
}
