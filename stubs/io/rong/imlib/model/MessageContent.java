// Stand-in for RongCloud IMLib (io.rong.imlib), which cannot be had here: the base of every message body.
package io.rong.imlib.model;

/** A message body: text, image or one of the app's registered custom types. Kept in memory as it is. */
public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
