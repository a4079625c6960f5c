/*
 * Shows a web page in a WebView; the address arrives in the extra_url extra. Every static helper
 * ends in one of two launches. The first is a plain startActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity. The second is startActivityForResult,
 * used when a result is wanted and an Activity is available.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.axiaodiao.moyouquliao.R;

/**
 * 网页页面，extra_url 为地址
 */
@Route(path = "/chat/UrlActivity")
public class UrlActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "extra_url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UrlActivity.class).putExtra(EXTRA_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 打开网页；context 是页面时，返回时结果交给它的 requestCode */
    public static void start(Context context, String url, boolean fullScreen, int requestCode) {
        // A non-Activity context cannot receive a result, so this falls back to a plain start and
        // requestCode is dropped.
        if (context instanceof Activity) {
            startForResult((Activity) context, url, fullScreen, requestCode);
        } else {
            start(context, url);
        }
    }

    /**
     * Same as start(context, url), including the NEW_TASK handling.
     */
    public static void launch(Context context, String url) {
        start(context, url);
    }

    /** 打开网页，返回时结果交给 activity 的 requestCode（两个开关是页面样式，这里的网页页面不区分） */
    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UrlActivity.class).putExtra(EXTRA_URL, url), requestCode);
    }

    /**
     * transparent is accepted for callers that pass it and goes no further than this overload.
     */
    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode, boolean transparent) {
        startForResult(activity, url, fullScreen, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
