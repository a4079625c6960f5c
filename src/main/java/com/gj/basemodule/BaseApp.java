/*
 * Sets up app-wide state in onCreate: both static contexts, a lifecycle tracker, ToastUtil and
 * HttpClient. The tracker keeps every created, not yet destroyed activity in creation order and
 * moves the current reference to each created or resumed activity. It also counts started and
 * resumed activities and posts OnAppFrontEvent and ActivityPauseEvent on the default EventBus.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.store.SessionStore;
import com.lormedex.calridex.events.ActivityPauseEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 应用基类：全局 Context、打开中的 Activity 列表、当前 Activity、前后台计数。
 * 后端地址取系统属性 api.base.url（启动命令与测试指向本机的后端替身），否则取 R.string.api_base_url
 */
public class BaseApp extends Application {

    public static Context sContext;
    public static Context appContext;
    /** 已 start 未 stop 的 Activity 数 */
    public static int startedActivityCount;
    /** 处于前台（resumed）的 Activity 数 */
    public static int foregroundCount;

    private static final List<Activity> activities = new ArrayList<>();
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        appContext = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        ToastUtil.init(this);
        // The lambda reads the token from SessionStore each time it runs, not once at startup.
        HttpClient.init(System.getProperty("api.base.url", getString(R.string.api_base_url)),
                () -> SessionStore.getInstance().get("token"));
    }

    public static List<Activity> getActivities() {
        // Returns a copy, so callers can iterate while activities finish and leave the list.
        return new ArrayList<>(activities);
    }

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 关闭 className 之上的所有 Activity，回到它
     */
    public static void backToActivity(String className) {
        // Walks from newest to oldest and finishes each activity until className is met; if none
        // matches, every tracked activity is finished. With Main, Call, Gift, asking for Main
        // finishes Gift and then Call. finish does not remove entries here; onActivityDestroyed
        // removes them later, so the indices stay valid.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getName().equals(className)) {
                return;
            }
            activity.finish();
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment: the event goes out only on the change from 0 to 1, when the app
            // comes to the front.
            if (startedActivityCount++ == 0) {
                EventBus.getDefault().post(new OnAppFrontEvent());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            foregroundCount++;
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            foregroundCount--;
            EventBus.getDefault().post(new ActivityPauseEvent());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (currentActivity.get() == activity) {
                // If the destroyed activity was current, the newest remaining one takes its place,
                // or null when none is left.
                currentActivity = new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
            }
        }
    }
}
