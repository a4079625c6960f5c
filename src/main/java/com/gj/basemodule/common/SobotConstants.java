package com.gj.basemodule.common;

/**
 * 智齿客服
 */
public final class SobotConstants {

    /** 智齿客服的 app key（此处没有客服服务，留空） */
    public static final String SOBOT_CHAT_KEY = "";

    private SobotConstants() {
    }
}
