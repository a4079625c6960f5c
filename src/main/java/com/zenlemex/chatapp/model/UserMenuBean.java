/*
 * Immutable menu entry: the three values are fixed in the constructor and only read back through
 * getters, so a changed entry needs a new object.
 */
package com.zenlemex.chatapp.model;

/**
 * 「我的」页的一个菜单项：类型、图标、标题
 */
public class UserMenuBean {
    private final int type;
    private final int icon;
    private final String title;

    public UserMenuBean(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
