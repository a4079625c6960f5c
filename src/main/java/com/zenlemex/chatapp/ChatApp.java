/*
 * Runs BaseApp's startup, then initializes ARouter, which must happen before any route navigation.
 */
package com.zenlemex.chatapp;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.BaseApp;

/**
 * 应用入口
 */
public class ChatApp extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }
}
