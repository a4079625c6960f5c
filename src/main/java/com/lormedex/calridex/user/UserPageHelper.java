/*
 * Opens the /chat/OtherInfoActivity route through ARouter, passing userId as the string extra
 * USER_ID.
 */
package com.lormedex.calridex.user;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/** 打开用户主页 */
public final class UserPageHelper {
    private UserPageHelper() {
    }

    public static void open(Context context, String userId) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userId).navigation();
    }
}
