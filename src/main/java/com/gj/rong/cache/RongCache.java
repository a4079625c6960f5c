package com.gj.rong.cache;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The profiles of the conversation partners fetched this session, by uid; cleared at logout. */
public final class RongCache {
    private static final Map<String, IMUserInfo> USERS = new ConcurrentHashMap<>();

    private RongCache() {
    }

    public static IMUserInfo getUser(String uid) {
        return USERS.get(uid);
    }

    public static void putUser(IMUserInfo info) {
        USERS.put(info.uid, info);
    }

    public static void clear() {
        USERS.clear();
    }
}
