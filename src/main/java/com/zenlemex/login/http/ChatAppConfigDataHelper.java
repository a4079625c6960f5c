/*
 * Handles app-wide setup with the backend through one shared instance. startSyncDataFromNetwork
 * fetches the app configuration and installs it with AppConfig.update before running the caller's
 * follow-up. reportRegisterId and reportDeviceId each send one identifier of this device, and skip
 * the request when that identifier is empty.
 */
package com.zenlemex.login.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.http.SilentObserver;
import com.gj.basemodule.observer.SimpleObserver;
import com.google.gson.annotations.SerializedName;

import cn.jpush.android.api.JPushInterface;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;

/**
 * 应用配置的同步，以及登录后上报极光推送 registrationId 和设备 id
 */
public class ChatAppConfigDataHelper {

    /**
     * Created together with the class, so getInstance returns the same object on every call
     * without locking.
     */
    private static final ChatAppConfigDataHelper INSTANCE = new ChatAppConfigDataHelper();

    public static ChatAppConfigDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 从后台拉取应用配置并生效（AppConfig.update）
     *
     * @param onSynced  配置生效后执行，可为 null
     * @param showError 失败时是否提示
     */
    public void startSyncDataFromNetwork(Context context, @Nullable Runnable onSynced, boolean showError) {
        // The config request carries no parameters, hence the null body; showError is handed to
        // SimpleObserver.
        HttpClient.post("config/getAppConfig", null, AppConfig.class)
                .subscribe(new SimpleObserver<AppConfig>(showError) {
                    @Override
                    public void onNext(AppConfig config) {
                        // The config is installed before onSynced runs, so the callback reads the
                        // new values. On failure neither happens and onSynced is not called.
                        AppConfig.update(config);
                        if (onSynced != null) {
                            onSynced.run();
                        }
                    }
                });
    }

    /**
     * 通知配置已更新。没有订阅配置事件的页面，无事可做
     */
    public void sendAppConfigEvent() {
    }

    /**
     * 「已上报极光 registrationId」标记，调用方在上报前复位。reportRegisterId 每次都上报，标记不影响任何行为，故不保存
     */
    public void setReportJiGuangFlag(boolean reported) {
    }

    /**
     * 上报本机的极光推送 registrationId（尚未注册到推送服务时为空，不上报）
     */
    public void reportRegisterId() {
        String registrationId = JPushInterface.getRegistrationID(BaseApp.sContext);
        if (TextUtils.isEmpty(registrationId)) {
            return;
        }
        ReportRequest request = new ReportRequest();
        request.registrationId = registrationId;
        HttpClient.post("user/reportRegisterId", request, BaseResponse.class).subscribe(new SilentObserver<>());
    }

    /**
     * 上报设备 id（ANDROID_ID）
     */
    public void reportDeviceId() {
        @SuppressLint("HardwareIds")
        String deviceId = Settings.Secure.getString(BaseApp.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A device that gives no ANDROID_ID sends nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        ReportRequest request = new ReportRequest();
        request.deviceId = deviceId;
        HttpClient.post("user/reportDeviceId", request, BaseResponse.class).subscribe(new SilentObserver<>());
    }

    /**
     * One request type serves both reports; each call fills only its own field and leaves the
     * other null.
     */
    static class ReportRequest extends BaseRequest {
        @SerializedName("registrationId")
        String registrationId;
        @SerializedName("deviceId")
        String deviceId;
    }
}
