package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The base of the app's activities. onCreate sets the layout and then runs the hooks, in this order:
 * initSystemBar, initExtra, initMembers(Bundle), initMembers (its default runs initWidgets, whose
 * default runs initTitleData), initViews, initView, initListeners, initListener, setEventsListeners,
 * initData(Bundle), initData, loadData. A subclass overrides the ones it needs; the views are found
 * in the first ones, so the later ones can use them.
 */
public abstract class BaseMFragmentActivity extends AppCompatActivity implements RefreshableActivity {

    protected final String TAG = getClass().getSimpleName();

    protected final Activity mActivity = this;

    protected final Activity activity = this;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initSystemBar();
        initExtra();
        initMembers(savedInstanceState);
        initMembers();
        initViews();
        initView();
        initListeners();
        initListener();
        setEventsListeners();
        initData(savedInstanceState);
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The layout of the page; the default is {@link #getLayoutRes()}. */
    protected int getLayoutId() {
        return getLayoutRes();
    }

    /** The layout of the page, for subclasses that name it so. */
    protected int getLayoutRes() {
        throw new IllegalStateException(getClass().getName() + " overrides neither getLayoutId() nor getLayoutRes()");
    }

    /** Sets up the status bar; the default is {@link #setupStatusBar()}. */
    protected void initSystemBar() {
        setupStatusBar();
    }

    /** The app's usual status bar: white, with dark text, above the content. */
    protected void setupStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    protected void initExtra() {
    }

    protected void initMembers(Bundle savedInstanceState) {
    }

    /** The default runs {@link #initWidgets()}; a subclass that overrides this calls it itself. */
    protected void initMembers() {
        initWidgets();
    }

    /** The default runs {@link #initTitleData()}; a subclass that overrides this calls it itself. */
    protected void initWidgets() {
        initTitleData();
    }

    protected void initTitleData() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    public void loadData() {
    }

    /** A hook for the end of a call shown over this page. */
    public void onCallDismiss() {
    }

    @Override
    public void dismissCallView() {
        onCallDismiss();
    }

    /** Runs the task on the main thread after the delay, unless the page is destroyed first. */
    protected void runDelayed(Runnable task, long delayMillis) {
        mHandler.postDelayed(task, delayMillis);
    }

    /** Opens the activity for a result, with the extras and the start options (both may be null). */
    protected void gotoActivityForResult(Class<?> cls, int requestCode, Bundle extras, Bundle options) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode, options);
    }
}
