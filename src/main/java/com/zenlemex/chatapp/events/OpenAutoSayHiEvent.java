package com.zenlemex.chatapp.events;

/** 轮到「自动打招呼」弹窗：交友页弹出它 */
public class OpenAutoSayHiEvent {
}
