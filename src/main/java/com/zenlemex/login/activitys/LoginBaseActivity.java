/*
 * Base for the login pages. onCreate registers the page in LoginActivityStack and runs the setup
 * hooks in a fixed order, and onDestroy unregisters it. Subclasses supply only the layout id and
 * override the hooks they need.
 */
package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlemex.login.LoginActivityStack;

/**
 * 登录模块页面基类：setContentView(getLayoutId()) 后依次调用 initImmersionBar、initViews、bindClickListeners、initData
 */
public abstract class LoginBaseActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread posts
     * it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Added before any hook runs and removed in onDestroy, so the stack holds each page for
        // its lifetime.
        LoginActivityStack.getInstance().add(this);
        setContentView(getLayoutId());
        initImmersionBar();
        initViews();
        // Listeners are bound after initViews, so they may use the view fields set there.
        bindClickListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginActivityStack.getInstance().remove(this);
    }

    protected abstract int getLayoutId();

    protected void initImmersionBar() {
    }

    protected void initViews() {
    }

    protected void bindClickListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Starts target with a single int extra under key; the result comes back to this page's
     * onActivityResult with requestCode.
     */
    protected void launchActivityForResult(Class<?> target, int requestCode, String key, int value) {
        startActivityForResult(new Intent(this, target).putExtra(key, value), requestCode);
    }
}
