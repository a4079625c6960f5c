/*
 * Lazy singleton with login and teen-mode flags. getInstance builds a new one whenever
 * BaseApp.sContext differs from the context it was built under, setting loggedIn from whether
 * SessionStore holds a non-empty token. On each rebuild teenModeOn starts false and earlier
 * setLoggedIn values are dropped. setLoggedIn changes only the in-memory flag.
 */
package com.gj.basemodule.account;

import android.content.Context;
import android.text.TextUtils;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.store.SessionStore;

/**
 * 登录状态。启动时有已保存的 token 即视为已登录；setLoggedIn(false) 只记下状态，token 留着：
 * 被挤下线后「重新登录」用它再取资料、再连 IM
 */
public class AccountManager {

    private static AccountManager sInstance;
    /** sInstance 所属的 Application；Application 换了（新进程、新的测试）就重新读取 */
    private static Context sLoadedContext;

    public volatile boolean loggedIn;
    /** 青少年模式是否开启 */
    public volatile boolean teenModeOn;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null || sLoadedContext != BaseApp.sContext) {
            AccountManager manager = new AccountManager();
            manager.loggedIn = !TextUtils.isEmpty(SessionStore.getInstance().get("token"));
            sInstance = manager;
            sLoadedContext = BaseApp.sContext;
        }
        return sInstance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
