/*
 * Immutable value for one tab: the title, id and type are fixed in the constructor and exposed
 * only through getters.
 */
package com.gj.basemodule.model;

/**
 * 一个标签页：标题、id 和类型
 */
public class HomeTabEntity {
    private final String name;
    private final int id;
    private final String type;

    public HomeTabEntity(String name, int id, String type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
