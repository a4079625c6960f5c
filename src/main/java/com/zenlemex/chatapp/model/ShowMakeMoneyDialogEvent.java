package com.zenlemex.chatapp.model;

/** 把「赚钱」弹窗排进主页的弹窗队列 */
public class ShowMakeMoneyDialogEvent {
}
