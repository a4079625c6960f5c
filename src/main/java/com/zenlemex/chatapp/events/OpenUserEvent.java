/*
 * Immutable message; the user id is set at construction and exposed only through a getter.
 */
package com.zenlemex.chatapp.events;

/** 打开用户主页 */
public class OpenUserEvent {
    private final String userId;

    public OpenUserEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
