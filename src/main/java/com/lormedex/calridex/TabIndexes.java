/*
 * Static holder for two tab positions, both -1 until a setter stores a value; the public fields
 * can also be written directly.
 */
package com.lormedex.calridex;

/** 主页交友、消息 tab 的位置，供其他页面发 PageChangeEvent */
public final class TabIndexes {
    public static int friendTabIndex = -1;
    public static int messageTabIndex = -1;

    private TabIndexes() {
    }

    public static void setFriendTabIndex(int index) {
        friendTabIndex = index;
    }

    public static void setMessageTabIndex(int index) {
        messageTabIndex = index;
    }
}
