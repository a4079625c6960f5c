/*
 * A single shared instance reached through getInstance; register accepts the host activity and
 * keeps no reference to it.
 */
package com.zenlemex.chatapp.chat;

import android.app.Activity;

/**
 * 搭讪（打招呼、自动接通）的接口助手。主页启动时登记；打招呼和自动接通由交友页自己发出并处理结果
 * （FriendsGreetingSender、FriendsFragmentBase 订阅的 AutoPickupEvent），主页这里没有要取的
 */
public class PickupHttpHelper {
    private static final PickupHttpHelper INSTANCE = new PickupHttpHelper();

    public static PickupHttpHelper getInstance() {
        return INSTANCE;
    }

    public void register(Activity host) {
    }
}
