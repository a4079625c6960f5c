/*
 * Singleton config built in getInstance from SharedPreferences: the JSON under one key is parsed
 * with Gson, or a default instance is used, and then readLocal fills the transient last-login
 * fields from their own keys. update swaps in a freshly fetched instance, copying the stored
 * last-login values into it before saving. Each updateLastLogin method changes one field and
 * rewrites everything. save always writes the JSON and all five local keys in one apply.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 后台下发的应用配置（登录页背景、审核模式、相亲/直播/动态入口等）和本机记住的上次登录信息。
 * 配置以 JSON 存在 SharedPreferences；上次登录信息是本机数据（transient，不参与 JSON），各存一个 key。
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_LAST_LOGIN_NAME = "last_login_name";
    private static final String KEY_LAST_LOGIN_SECRET = "last_login_secret";
    private static final String KEY_LAST_LOGIN_USER_AVATAR = "last_login_user_avatar";
    private static final String KEY_LAST_LOGIN_USER_NICKNAME = "last_login_user_nickname";
    private static final String KEY_LAST_LOGIN_USER_PLATFORM = "last_login_user_platform";

    private static final Gson GSON = new Gson();

    private static AppConfig sInstance;
    /** sInstance 所属的 Application；Application 换了（新进程、新的测试）就从存储重新读取 */
    private static Context sLoadedContext;

    /** 登录页背景动效地址 */
    @SerializedName("wpAnimation")
    public String wpAnimation;
    /** 登录页背景图地址 */
    @SerializedName("wallPaper")
    public String wallPaper;
    /** 登录页背景视频地址 */
    @SerializedName("wpVideo")
    public String wpVideo;
    /** 登录页背景视频首帧 */
    @SerializedName("wpVideoFrame")
    public String wpVideoFrame;
    @SerializedName("wpVideoMd5")
    public String wpVideoMd5;
    /** 是否先弹隐私协议（不默认勾选） */
    @SerializedName("privacy")
    public boolean privacy;
    /** 首页是否有相亲 tab */
    @SerializedName("datingTab")
    public boolean datingTab;
    /** 相亲功能是否开启 */
    @SerializedName("dating")
    public boolean dating;
    @SerializedName("showLiveMenu")
    public boolean showLiveMenu;
    /** 快手渠道 */
    @SerializedName("isKsChannel")
    public boolean isKsChannel;
    /** 审核模式 */
    @SerializedName("checkMode")
    private boolean checkMode;
    /** 是否显示动态入口 */
    @SerializedName("dynamicModel")
    private boolean dynamicModel;
    /** 是否提示开启推送 */
    @SerializedName("pushHint")
    public boolean pushHint;

    /** 上次登录（平台 5：账号 + 密钥）的账号和密钥 */
    public transient String lastLoginName;
    public transient String lastLoginSecret;
    public transient String lastLoginUserAvatar;
    public transient String lastLoginUserNickname;
    /** 上次登录的平台：-1 无，1 QQ，2 微信，3 微博，5 账号密钥，6 极光一键登录 */
    public transient int lastLoginUserPlatform = -1;

    public static synchronized AppConfig getInstance() {
        if (sInstance == null || sLoadedContext != BaseApp.sContext) {
            SharedPreferences prefs = prefs();
            String json = prefs.getString(KEY_CONFIG, null);
            // Gson skips transient fields, so the last-login values come only from readLocal. With
            // no stored JSON every config flag is false and every string is null.
            AppConfig config = json == null ? new AppConfig() : GSON.fromJson(json, AppConfig.class);
            config.readLocal(prefs);
            sInstance = config;
            sLoadedContext = BaseApp.sContext;
        }
        return sInstance;
    }

    /** 用后台新拉到的配置替换当前配置并保存（保留本机的上次登录信息） */
    public static synchronized void update(AppConfig fetched) {
        // This must run before save: it copies the stored last-login values into fetched, whose
        // transient fields would otherwise hold null and -1 and be written over the stored ones.
        fetched.readLocal(prefs());
        sInstance = fetched;
        // Later getInstance calls return fetched without rereading storage.
        sLoadedContext = BaseApp.sContext;
        fetched.save();
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public boolean showDynamicModel() {
        return dynamicModel;
    }

    public synchronized void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        // Each of these setters rewrites the whole config, not just the changed key.
        save();
    }

    public synchronized void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        save();
    }

    public synchronized void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        save();
    }

    private void readLocal(SharedPreferences prefs) {
        lastLoginName = prefs.getString(KEY_LAST_LOGIN_NAME, null);
        lastLoginSecret = prefs.getString(KEY_LAST_LOGIN_SECRET, null);
        lastLoginUserAvatar = prefs.getString(KEY_LAST_LOGIN_USER_AVATAR, null);
        lastLoginUserNickname = prefs.getString(KEY_LAST_LOGIN_USER_NICKNAME, null);
        lastLoginUserPlatform = prefs.getInt(KEY_LAST_LOGIN_USER_PLATFORM, -1);
    }

    private void save() {
        // A null string removes its key, so readLocal reads null back. apply updates the in-memory
        // preferences at once and writes to disk in the background.
        prefs().edit()
                .putString(KEY_CONFIG, GSON.toJson(this))
                .putString(KEY_LAST_LOGIN_NAME, lastLoginName)
                .putString(KEY_LAST_LOGIN_SECRET, lastLoginSecret)
                .putString(KEY_LAST_LOGIN_USER_AVATAR, lastLoginUserAvatar)
                .putString(KEY_LAST_LOGIN_USER_NICKNAME, lastLoginUserNickname)
                .putInt(KEY_LAST_LOGIN_USER_PLATFORM, lastLoginUserPlatform)
                .apply();
    }

    private static SharedPreferences prefs() {
        // BaseApp.sContext must already be set, which BaseApp.onCreate does first.
        return BaseApp.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
