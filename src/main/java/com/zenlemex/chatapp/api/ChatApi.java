/*
 * Groups three unrelated calls behind one shared instance: a file download run on an IO thread, a
 * POST for pending rewards, and a once-per-day flag kept in SharedPreferences. The daily flag
 * stores today's date under a per-user key and compares it on read. Because of that, it resets by
 * itself when the local date changes, with no cleanup step.
 */
package com.zenlemex.chatapp.api;

import android.content.Context;

import com.gj.basemodule.BaseApp;
import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;

/** 主页用到的接口：文件下载、待领奖励；每日签到是否已弹过记在本机 */
public class ChatApi {
    private static final ChatApi INSTANCE = new ChatApi();

    public static ChatApi getInstance() {
        return INSTANCE;
    }

    /** 下载 url 存到 destPath */
    public Observable<File> downloadFile(String url, String destPath) {
        // fromCallable defers all work until subscription. The download runs on Schedulers.io, and
        // the file or the error is delivered on the main thread.
        return Observable.fromCallable(() -> {
            File dest = new File(destPath);
            try (Response response = HttpClient.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status becomes an IOException that reaches onError. This happens
                // before the output stream is opened, so no file is written in that case.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
                // FileOutputStream replaces any existing file at destPath. Both streams and the
                // response are closed by try-with-resources, even when the copy throws.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
            }
            return dest;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 待领的奖励；taskId 0 为全部，否则为刚完成的那个任务 */
    public Observable<RewardShowBean> getRewardList(int taskId) {
        RewardRequest request = new RewardRequest();
        request.taskId = taskId;
        return HttpClient.post("task/rewardList", request, RewardShowBean.class);
    }

    /**
     * True only when the stored value equals today's yyyy-MM-dd string. A missing key yields null,
     * which never equals it, so a new user reads as not signed.
     */
    public boolean isDaySigned(String userId) {
        return today().equals(prefs().getString("day_sign_" + userId, null));
    }

    /**
     * apply writes in the background; the in-memory value changes at once, so an isDaySigned call
     * right after returns true.
     */
    public void saveDaySigned(String userId) {
        prefs().edit().putString("day_sign_" + userId, today()).apply();
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device language. The default time zone is
        // used, so the day rolls over at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static android.content.SharedPreferences prefs() {
        // Reads BaseApp.appContext on every call, so it must be set before any daily-flag method
        // runs.
        return BaseApp.appContext.getSharedPreferences("chat_api", Context.MODE_PRIVATE);
    }

    static class RewardRequest extends BaseRequest {
        @SerializedName("taskId")
        int taskId;
    }
}
