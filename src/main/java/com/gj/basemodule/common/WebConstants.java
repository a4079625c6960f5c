/*
 * Holds the relative paths of the H5 pages and turns one into a full address by joining the
 * backend base URL, the web folder and the path. The constants begin with a slash, which
 * getFullWebMDomain drops so that only the folder's own trailing slash separates the parts. Paths
 * that already carry a query key, such as the guard list's "?uid=", expect the caller to append
 * the value.
 */
package com.gj.basemodule.common;

import tv.zenlemex.core.network.HttpClient;

/**
 * H5 页面：路径相对于后端主机上的网页目录，用 {@link #getFullWebMDomain(String)} 拼成完整地址
 */
public final class WebConstants {

    /** 网页所在目录（后端主机上） */
    private static final String WEB_FOLDER = "m/";

    /** 用户协议 */
    public static final String REGISTER_PROTOCOL = "/dist/agreement/register.html";
    /** 隐私政策（交友） */
    public static final String CHAT_PRIVATE = "/dist/agreement/privacy.html";
    /** 隐私政策（直播） */
    public static final String LIVE_PRIVATE = "/dist/agreement/livePrivacy.html";
    /** 注册页用的隐私政策，登录页改为 LIVE_PRIVATE */
    public static String REGISTER_PRIVATE = CHAT_PRIVATE;

    /**
     * These paths all sit under /dist/makeFriends/ and become full addresses through
     * getFullWebMDomain, like the agreement pages above.
     */
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/index.html";
    public static final String GET_MAKE_FRIEND_SHARE = "/dist/makeFriends/share.html";
    public static final String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";
    public static final String GET_RECHARGE_LIST_URL = "/dist/makeFriends/rechargeList.html";
    public static final String RECHARGE_WEB_URL_FOR_CHAT = "/dist/makeFriends/recharge.html";
    public static final String EXCHANGE_WEB_URL = "/dist/makeFriends/exchange.html";
    /** 之后拼 "?isMod=..." */
    public static final String COMMON_ME_INCOME_URL_FOR_CHAT = "/dist/makeFriends/income.html";
    public static final String GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT = "/dist/makeFriends/level.html";
    public static final String CALL_RECORD_URL = "/dist/makeFriends/callRecord.html";
    /** 之后拼用户 id */
    public static final String WEB_USER_GUARD_LIST_URL = "/dist/makeFriends/guardList.html?uid=";
    public static final String MAKE_MONEY_INSTRUCTIONS = "/dist/makeFriends/makeMoney/instructions.html";
    public static final String MAKE_MONEY_STRATEGY = "/dist/makeFriends/makeMoney/strategy.html";
    public static final String URL_SOCIAL_PAY = "/dist/makeFriends/socialPay.html";

    private WebConstants() {
    }

    /** 后端主机 + 网页目录 + path（path 开头的 / 可有可无） */
    public static String getFullWebMDomain(String path) {
        // Dropping one leading slash avoids a double slash after the folder:
        // "/dist/agreement/register.html" becomes "dist/agreement/register.html", which yields
        // base + "m/dist/agreement/register.html". A null path throws a NullPointerException here.
        String relative = path.startsWith("/") ? path.substring(1) : path;
        // The base URL is joined exactly as HttpClient returns it, so any separator before "m/"
        // has to come from that value.
        return HttpClient.getBaseUrl() + WEB_FOLDER + relative;
    }
}
