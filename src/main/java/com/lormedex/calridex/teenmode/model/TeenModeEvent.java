package com.lormedex.calridex.teenmode.model;

/** 青少年模式变化：1001 关闭，1002 开启，1003 防沉迷，1004 青少年模式页 */
public class TeenModeEvent {
    public int type;

    public TeenModeEvent(int type) {
        this.type = type;
    }
}
