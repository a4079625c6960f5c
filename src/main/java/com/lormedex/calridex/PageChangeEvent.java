/*
 * Immutable event carrying a tab index, stored without any range check.
 */
package com.lormedex.calridex;

/** 主页切到第 index 个 tab */
public class PageChangeEvent {
    private final int index;

    public PageChangeEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
