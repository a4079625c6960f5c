package com.zenlemex.chatapp.events;

/** 轮到「赚钱」弹窗：交友页弹出它 */
public class OpenMakeMoneyEvent {
}
