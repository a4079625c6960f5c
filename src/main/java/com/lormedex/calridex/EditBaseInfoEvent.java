package com.lormedex.calridex;

/** 编辑基础资料标签 */
public class EditBaseInfoEvent {
}
