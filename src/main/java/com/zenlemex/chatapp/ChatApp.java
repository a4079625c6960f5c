package com.zenlemex.chatapp;

import com.gj.basemodule.BaseApp;

/**
 * 应用入口
 */
public class ChatApp extends BaseApp {
}
