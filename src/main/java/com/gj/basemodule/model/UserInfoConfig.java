/*
 * Holds the logged-in user's profile as a process-wide singleton that Gson fills from the server
 * or from SharedPreferences. getInstance loads it lazily, update swaps in a freshly fetched copy
 * and logout swaps in an empty one; all three go through readLocal, so the device-only transient
 * fields are read back from their own keys each time. Each update* setter changes one field and
 * calls save, which writes the JSON of the non-transient fields plus each device-only value in one
 * editor. The static methods lock on the class, and the setters lock on the instance.
 */
package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 当前登录用户的资料，即「我的信息」接口 data 的内容（Gson 解析）。
 * 资料以 JSON 存在 SharedPreferences，重启后仍在；本机自己的计数和标记（transient，不参与 JSON）各存一个 key，
 * 换用后台新资料和退出登录都不清除它们。
 */
public class UserInfoConfig {

    /**
     * One preferences file holds both the profile JSON and the device-only values, so logout can
     * remove the JSON key alone.
     */
    private static final String PREFS_NAME = "user_info_config";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
    private static final String KEY_ENTER_APP_COUNT = "enter_app_count";
    private static final String KEY_LAST_CHECK_NOTIFICATION_PERMISSION_TIME = "last_check_notification_permission_time";
    private static final String KEY_FIRST_IN_MAKE_FRIEND = "first_in_make_friend";
    private static final String KEY_HIDE_BIND_PHONE = "hide_bind_phone";
    private static final String KEY_MAX_APPLY_ID = "max_apply_id";

    private static final Gson GSON = new Gson();

    /**
     * Replaced, not mutated, by update and logout: a caller that kept an earlier instance goes on
     * reading the old object.
     */
    private static UserInfoConfig sInstance;
    /** sInstance 所属的 Application；Application 换了（新进程、新的测试）就从存储重新读取 */
    private static Context sLoadedContext;

    @SerializedName("id")
    public String id;
    /** 靓号，展示给用户的 ID */
    @SerializedName("beautyId")
    public String beautyId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    /** 1 男，2 女 */
    @SerializedName("sex")
    public int sex;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("mobile")
    public String mobile;
    /** 是否已绑定手机 */
    @SerializedName("recordMobile")
    public boolean recordMobile;
    /** 融云 token */
    @SerializedName("ryToken")
    public String ryToken;
    /** 家族 id，没有家族时为空或 "0" */
    @SerializedName("fid")
    public String fid;
    /** 登录后要进入的房间 */
    @SerializedName("enterRoom")
    public String enterRoom;
    @SerializedName("isFirstLogin")
    public boolean isFirstLogin;
    /** 资料是否已完善；否则登录后先去完善资料 */
    @SerializedName("updateInfo")
    public boolean updateInfo;
    /** 是否需要上传头像 */
    @SerializedName("needPic")
    public boolean needPic;
    /** 基础资料：资料项 key → 所选的值 */
    @SerializedName("baseInfo")
    public Map<String, String> baseInfo;
    @SerializedName("mf_coin")
    public long mf_coin;
    @SerializedName("mf_income")
    public String mf_income;
    @SerializedName("coin")
    public String coin;
    @SerializedName("fansNum")
    public int fansNum;
    @SerializedName("attentionNum")
    public int attentionNum;
    @SerializedName("guardNum")
    public int guardNum;
    @SerializedName("wealthLevel")
    public int wealthLevel;
    @SerializedName("charmLevel")
    public int charmLevel;
    @SerializedName("isModerator")
    public boolean isModerator;
    @SerializedName("moderatorLevel")
    public int moderatorLevel;
    /** 1：可提现 */
    @SerializedName("canCheckout")
    public int canCheckout;
    /** 1：提示可提现 */
    @SerializedName("notifyCheckout")
    public int notifyCheckout;
    /** 大客户 */
    @SerializedName("largeCustomer")
    public boolean largeCustomer;
    /** 邀请文案（HTML），为空时不显示邀请入口 */
    @SerializedName("inviteMsg")
    public String inviteMsg;
    @SerializedName("showTask")
    public boolean showTask;
    /** 今天是否要弹签到 */
    @SerializedName("daySign")
    public boolean daySign;
    @SerializedName("newMessageNum")
    public int newMessageNum;
    /** 相亲状态，1：开启 */
    @SerializedName("datingStatus")
    public int datingStatus;
    /** 自动打招呼：1 开，0 关，-1 未设置 */
    @SerializedName("autoGreet")
    public int autoGreet;
    /** 是否显示充值记录，0：隐藏 */
    @SerializedName("showRecord")
    public int showRecord;
    /** 1：开启直接 PK */
    @SerializedName("isOpenDirectPk")
    public int isOpenDirectPk;
    /** 1：显示消费榜 */
    @SerializedName("showCostRank")
    public int showCostRank;
    /** 1：家族消息免打扰 */
    @SerializedName("hideFamilyNotify")
    public int hideFamilyNotify;
    /** 离线提醒 */
    @SerializedName("offlineRemind")
    public boolean offlineRemind;
    /** 隐藏关注 */
    @SerializedName("attention")
    public boolean attention;
    /**
     * Private but still serialized: Gson writes these fields into the JSON, so values set by the
     * update* setters below are replaced by the server's when update runs.
     */
    @SerializedName("avatarUnderReview")
    private boolean avatarUnderReview;
    @SerializedName("hideFamiliarRank")
    private boolean hideFamiliarRank;
    @SerializedName("hideAngel")
    private boolean hideAngel;
    @SerializedName("hideLevel")
    private boolean hideLevel;
    @SerializedName("hideGift")
    private boolean hideGift;
    /** 是否提示「长时间未登录，数据已清理」 */
    @SerializedName("needShowClean")
    private boolean needShowClean;

    /** 首次启动时间（秒） */
    public transient long lastLaunchTime;
    /**
     * Like the other transient fields, skipped by Gson and stored by save under its own key.
     */
    public transient int enterAppCount;
    /** 上次提示开启通知的时间（秒） */
    public transient int lastCheckNotificationPermissionTime;
    /**
     * Starts true for a new object, and readLocal also defaults it to true when its key is
     * missing.
     */
    public transient boolean isFirstInMakeFriend = true;
    /** 用户关闭了绑定手机提示 */
    public transient boolean isHideBindPhone;
    /** 已看过的最大家族申请 id */
    private transient int maxApplyId;

    /**
     * Reloads when there is no instance, or when BaseApp.sContext is a different object from the
     * one it was loaded under, compared by reference.
     */
    public static synchronized UserInfoConfig getInstance() {
        if (sInstance == null || sLoadedContext != BaseApp.sContext) {
            SharedPreferences prefs = prefs();
            String json = prefs.getString(KEY_USER_INFO, null);
            // With no saved JSON (first run or after logout) the result is an empty profile with
            // every server field at its Java default, e.g. sex 0, so isFemale returns false.
            UserInfoConfig config = json == null ? new UserInfoConfig() : GSON.fromJson(json, UserInfoConfig.class);
            // Gson skips transient fields, so they are filled here from their own keys after
            // parsing.
            config.readLocal(prefs);
            sInstance = config;
            sLoadedContext = BaseApp.sContext;
        }
        return sInstance;
    }

    /** 用后台新拉到的资料替换当前资料并保存（保留本机数据），getMyInfo 的结果经此成为单例 */
    public static synchronized void update(UserInfoConfig fetched) {
        // Copies the stored device-only values into the fetched object first; otherwise save would
        // overwrite them with the fetched object's defaults, e.g. enterAppCount 0 and
        // isFirstInMakeFriend true.
        fetched.readLocal(prefs());
        sInstance = fetched;
        sLoadedContext = BaseApp.sContext;
        // Writes the fetched JSON, replacing any local change to a non-transient field such as
        // hideGift or showCostRank.
        fetched.save();
    }

    /**
     * 清除保存的资料和用户 id
     */
    public static synchronized void logout() {
        // Only the profile key is removed and the device-only keys survive; since nothing is saved
        // here, the JSON stays absent until the next save.
        SharedPreferences prefs = prefs();
        prefs.edit().remove(KEY_USER_INFO).apply();
        UserInfoConfig config = new UserInfoConfig();
        config.readLocal(prefs);
        sInstance = config;
        sLoadedContext = BaseApp.sContext;
    }

    /**
     * Only sex 2 counts; 1 and the default 0 both return false.
     */
    public boolean isFemale() {
        return sex == 2;
    }

    public boolean isAvatarUnderReview() {
        return avatarUnderReview;
    }

    public boolean isHideFamiliarRank() {
        return hideFamiliarRank;
    }

    public boolean isHideAngel() {
        return hideAngel;
    }

    public boolean isHideLevel() {
        return hideLevel;
    }

    public boolean isHideGift() {
        return hideGift;
    }

    public boolean isNeedShowClean() {
        return needShowClean;
    }

    /**
     * Each setter writes through save at once; apply updates the in-memory preferences immediately
     * and the file later.
     */
    public synchronized void updateUserId(String uid) {
        id = uid;
        save();
    }

    public synchronized void updateLaunchTime(long time) {
        lastLaunchTime = time;
        save();
    }

    public synchronized void updateEnterAppCount(int count) {
        enterAppCount = count;
        save();
    }

    public synchronized void updateLastCheckNotificationPermissionTime(int time) {
        lastCheckNotificationPermissionTime = time;
        save();
    }

    public synchronized void updateNeedShowClean(boolean needShowClean) {
        this.needShowClean = needShowClean;
        save();
    }

    public synchronized void updateIsFirstInMakeFriend(boolean isFirst) {
        isFirstInMakeFriend = isFirst;
        save();
    }

    public synchronized void updateIsHideBindPhone(boolean isHide) {
        isHideBindPhone = isHide;
        save();
    }

    public synchronized void updateMaxApplyId(int applyId) {
        maxApplyId = applyId;
        save();
    }

    public synchronized void updateShowCostRank(int show) {
        showCostRank = show;
        save();
    }

    public synchronized void updateShowRechargeRecord(int show) {
        showRecord = show;
        save();
    }

    /**
     * Stored as 1 or 0 in the int field that the server also sends.
     */
    public synchronized void updateIsOpenDirectPk(boolean isOpen) {
        isOpenDirectPk = isOpen ? 1 : 0;
        save();
    }

    public synchronized void updateHideFamiliarRank(boolean isHide) {
        hideFamiliarRank = isHide;
        save();
    }

    public synchronized void updateHideAngel(boolean isHide) {
        hideAngel = isHide;
        save();
    }

    public synchronized void updateHideGift(boolean isHide) {
        hideGift = isHide;
        save();
    }

    public synchronized void updateHideLevel(boolean isHide) {
        hideLevel = isHide;
        save();
    }

    public synchronized void updateOfflineRemind(boolean isOn) {
        offlineRemind = isOn;
        save();
    }

    public synchronized void updateAttention(boolean isHide) {
        attention = isHide;
        save();
    }

    /**
     * Writes autoGreet as 1 or 0; the unset value -1 can only arrive through the server JSON.
     */
    public synchronized void updateAutoPickupSwitch(boolean isOn) {
        autoGreet = isOn ? 1 : 0;
        save();
    }

    /**
     * Defaults used when a key is missing are zero or false, except isFirstInMakeFriend, which
     * defaults to true.
     */
    private void readLocal(SharedPreferences prefs) {
        lastLaunchTime = prefs.getLong(KEY_LAST_LAUNCH_TIME, 0L);
        enterAppCount = prefs.getInt(KEY_ENTER_APP_COUNT, 0);
        lastCheckNotificationPermissionTime = prefs.getInt(KEY_LAST_CHECK_NOTIFICATION_PERMISSION_TIME, 0);
        isFirstInMakeFriend = prefs.getBoolean(KEY_FIRST_IN_MAKE_FRIEND, true);
        isHideBindPhone = prefs.getBoolean(KEY_HIDE_BIND_PHONE, false);
        maxApplyId = prefs.getInt(KEY_MAX_APPLY_ID, 0);
    }

    /**
     * One editor and one apply, so the JSON and the device-only values land together;
     * GSON.toJson(this) leaves the transient fields out.
     */
    private void save() {
        prefs().edit()
                .putString(KEY_USER_INFO, GSON.toJson(this))
                .putLong(KEY_LAST_LAUNCH_TIME, lastLaunchTime)
                .putInt(KEY_ENTER_APP_COUNT, enterAppCount)
                .putInt(KEY_LAST_CHECK_NOTIFICATION_PERMISSION_TIME, lastCheckNotificationPermissionTime)
                .putBoolean(KEY_FIRST_IN_MAKE_FRIEND, isFirstInMakeFriend)
                .putBoolean(KEY_HIDE_BIND_PHONE, isHideBindPhone)
                .putInt(KEY_MAX_APPLY_ID, maxApplyId)
                .apply();
    }

    /**
     * Reads BaseApp.sContext on each call, so it must be set before any method of this class runs.
     */
    private static SharedPreferences prefs() {
        return BaseApp.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
