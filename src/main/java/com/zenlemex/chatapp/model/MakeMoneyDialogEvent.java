package com.zenlemex.chatapp.model;

/** 主页弹窗队列中的我要赚钱弹窗 */
public class MakeMoneyDialogEvent {
}
