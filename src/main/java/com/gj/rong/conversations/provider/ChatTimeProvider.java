package com.gj.rong.conversations.provider;

import tv.zenlemex.core.util.ToastUtil;

/** Keeps the time of the last message exchanged with each chat partner. */
public class ChatTimeProvider {
    public void save(String targetId, long time) {
        ToastUtil.getContext().getSharedPreferences("ChatTime", 0).edit().putLong(targetId, time).apply();
    }
}
