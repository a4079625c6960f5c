/*
 * Singleton list of login-flow activities that callers add and remove, so that finishAll can close
 * them together and then empty the list. finishAll loops over a copy, so a remove call made while
 * finishing can't disturb the loop.
 */
package com.zenlemex.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录流程中打开的页面，登录完成后一并关闭
 */
public class LoginActivityStack {
    private static final LoginActivityStack INSTANCE = new LoginActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static LoginActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
