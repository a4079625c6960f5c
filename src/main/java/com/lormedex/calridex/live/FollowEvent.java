/*
 * Immutable event pairing a user id with whether that user is now followed (true) or unfollowed
 * (false).
 */
package com.lormedex.calridex.live;

/** 关注状态变了：我对 userId 的关注 */
public class FollowEvent {
    private final String userId;
    private final boolean followed;

    public FollowEvent(String userId, boolean followed) {
        this.userId = userId;
        this.followed = followed;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowed() {
        return followed;
    }
}
