/*
 * Builds the screen in code from the launching extras: responseLastVersion, fileSize and fixLog in
 * one text, plus a button that downloads responseUrl. A finished download is installed through
 * AndPermission when forced, otherwise its path is posted as ApkDownloadEvent on EventBus and the
 * page closes.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.ApiObserver;
import com.yanzhenjie.permission.AndPermission;
import com.zenlemex.chatapp.api.ChatApi;
import com.zenlemex.chatapp.events.ApkDownloadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import tv.zenlemex.core.util.FileNameUtil;

/** 新版本：版本号、更新说明、大小，「立即更新」下载安装包交给主页安装；responseFP 1 为强制更新：不能返回，由本页安装 */
public class AppUpdateActivity extends AppCompatActivity {

    public static void start(Context context, Bundle bundle) {
        context.startActivity(new Intent(context, AppUpdateActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle info = getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        // A missing extra shows as the text null, so without fileSize the size reads (null).
        text.setText(info.getString("responseLastVersion") + "（" + info.getString("fileSize") + "）\n" + info.getString("fixLog"));
        Button update = new Button(this);
        update.setId(R.id.app_update_now);
        update.setText(R.string.main_update_now);
        update.setOnClickListener(v -> download(info.getString("responseUrl")));
        root.addView(text);
        root.addView(update);
        setContentView(root);
    }

    private void download(String url) {
        // External cache is preferred, with the app cache dir used when it is unavailable; the
        // file name comes from the url through FileNameUtil.
        File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), FileNameUtil.fromUrl(url));
        ChatApi.getInstance().downloadFile(url, apk.getPath()).subscribe(new ApiObserver<File>() {
            @Override
            public void onNext(File file) {
                // In the forced case the activity stays open after starting the install, since
                // back is blocked.
                if (getIntent().getIntExtra("responseFP", 0) == 1) {
                    AndPermission.with(AppUpdateActivity.this).install().file(file).start();
                } else {
                    EventBus.getDefault().post(new ApkDownloadEvent(file.getPath()));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A missing responseFP counts as 0, so back works normally unless the extra is exactly 1.
        if (getIntent().getIntExtra("responseFP", 0) != 1) {
            super.onBackPressed();
        }
    }
}
