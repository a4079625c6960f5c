/*
 * Runs the login screen. It picks a background from AppConfig: a downloaded video, an animated
 * effect or an image. It shows either a returning-user card or the plain login options, based on
 * the saved last-login platform code. The QQ, WeChat and Weibo logins each first check the
 * agreement checkbox. Each of those and the one-tap token flow is an RxJava chain: authorize, call
 * the login endpoint, record the platform code and session uid, fetch the profile, then hand it to
 * the shared loginObserver. A fetched profile leads to onLoginSuccess, which opens either the main
 * chat screen or the profile-completion screen, whose result returns through onActivityResult.
 * Chains are disposed at ON_DESTROY, and onDestroy releases the player, OAuth callbacks and effect
 * view.
 */
package com.zenlemex.login.activitys;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.CenterCropTextureView;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.common.AssetUtils;
import com.lormedex.calridex.common.player.PlayManager;
import com.lormedex.calridex.common.player.PlayManagerFactory;
import com.lormedex.calridex.common.player.PlayerListener;
import com.lormedex.calridex.debug.log.DebugLog;
import com.lormedex.user.oauth.OAuthCredentials;
import com.lormedex.user.oauth.OAuthManager;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.store.SessionStore;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.LogUtil;
import com.gj.basemodule.utils.LoginTypeUtils;
import com.gj.basemodule.utils.PreferenceUtils;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.OnEffectLoadListener;
import com.zenlemex.login.LoginActivityStack;
import com.zenlemex.login.QuickLoginCallback;
import com.zenlemex.login.QuickLoginHelper;
import com.zenlemex.login.R;
import com.zenlemex.login.effect.EffectCache;
import com.zenlemex.login.effect.EffectDownloader;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.response.ResponseEntity;
import tv.zenlemex.core.util.DownloadUtils;
import tv.zenlemex.core.util.ToastUtil;

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginBaseActivity {

    public static String TAG = "LoginActivity";

    /**
     * REQUEST_REGISTER and REQUEST_LOGIN share the value 100, so a result from a screen started
     * with either code lands in the REQUEST_LOGIN branch of onActivityResult.
     */
    public static final int REQUEST_REGISTER = 100;
    public static final int REQUEST_LOGIN = 100;
    /**
     * Set on back press so the caller can tell a back-out apart from a login, which sets
     * REQUEST_LOGIN as the result code instead.
     */
    public static final int RESULT_BACK = 101;
    /**
     * Request code for the profile-completion screen; an OK result there triggers
     * fetchUserInfoAndFinish.
     */
    private static final int REQUEST_SETUP = 102;

    private static final int REQUEST_QQ_LOGIN = 9001;
    private static final int REQUEST_WECHAT_LOGIN = 9002;
    private static final int REQUEST_WEIBO_LOGIN = 9003;
    private static final int REQUEST_PHONE_LOGIN = 9004;

    private ImageView logoImage;
    private CenterCropTextureView videoTextureView;
    private View qqLoginLayout;
    private View weixinLoginLayout;
    private View weiboLoginLayout;
    private View phoneLoginLayout;
    private TextView agreeProtocolText;//用户协议文案
    private TextView agreeText;
    private TextView privateAgreeText;//隐私协议文案
    private CheckBox agreeCheckBox;
    private GJEffectView adEffectView;
    private ImageView backgroundImage;
    private AlertDialog loadingDialog;
    /**
     * Starts from the intent extra. Once true, reportRegisterInfo skips the phone-state permission
     * request, so the device id is requested at most once per instance, or never if the caller
     * passed true.
     */
    private boolean reportFlag = false;
    /**
     * Set true by the QQ, WeChat and Weibo flows and false by the phone and stored-credential
     * flows. onLoginSuccess passes it to the completion screen and then resets it.
     */
    private boolean isThirdPartyLogin;//是否是第三方登录
    private View loginTypeLayout;//其他登录方式

    private View wechatLoginIcon;
    private View lastLoginLayout;
    private CornerImageView lastUserAvatar;
    private TextView lastUserNickname;
    private NormalButton resumeLastLoginButton;
    private TextView titleText;
    private QuickLoginHelper loginHelper;
    private CommonDialog protocolDialog;
    private OAuthManager oauthHelper;
    /**
     * Computed in updateLastLoginView from the saved platform. It picks the analytics event on a
     * REQUEST_LOGIN result and where the one-tap page's other-phone button leads.
     */
    private boolean hasLastLogin;

    @Nullable
    private PlayManager videoPlayer;
    private boolean isWaitingForLogin = false;

    @Override
    protected void initImmersionBar() {
        // Uses topView as the title-bar spacer under the transparent status bar, so the content
        // starts below the status bar.
        ImmersionBar.with(this).titleBar(R.id.topView, false)
                .navigationBarColor(R.color.white).transparentStatusBar()
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The social login chains, onActivityResult and onDestroy all use this helper, so it must
        // exist before any of them runs.
        oauthHelper = new OAuthManager(this);

    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // A missing extra defaults to false, which leaves the one-time phone-state report
            // enabled.
            reportFlag = getIntent().getBooleanExtra("reportFlag", false);
        }

        // Overwrites a shared static, so every later reader of REGISTER_PRIVATE in the process
        // sees the LIVE_PRIVATE value.
        WebConstants.REGISTER_PRIVATE = WebConstants.LIVE_PRIVATE;

        videoTextureView = findViewById(R.id.textureView);
        backgroundImage = findViewById(R.id.iv_login_bg);
        qqLoginLayout = findViewById(R.id.login_ll_by_qq);
        weixinLoginLayout = findViewById(R.id.login_ll_by_weixin);
        weiboLoginLayout = findViewById(R.id.login_ll_by_weibo);
        phoneLoginLayout = findViewById(R.id.login_ll_by_phone);
        agreeProtocolText = findViewById(R.id.login_agree_protocal);

        wechatLoginIcon = findViewById(R.id.iv_wechat_login);
        lastLoginLayout = findViewById(R.id.rl_last_login_user);
        lastUserAvatar = findViewById(R.id.iv_last_user_avatar);
        lastUserNickname = findViewById(R.id.tv_last_user_nickname);
        resumeLastLoginButton = findViewById(R.id.btn_resume_last_login);
        privateAgreeText = findViewById(R.id.tv_agree_private);


        adEffectView = findViewById(R.id.gjev_ad);
        logoImage = findViewById(R.id.iv_logo_login);
        titleText = findViewById(R.id.tv_title);
        loginTypeLayout = findViewById(R.id.login_type);

        // setFlags replaces the whole flag set with only the underline bit, which drops
        // anti-aliasing; the next call turns it back on.
        Paint paint = agreeProtocolText.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);//抗锯齿
        // The private-agreement text is null-checked here and in bindClickListeners, so a layout
        // without it still works.
        if (privateAgreeText != null) {
            paint = privateAgreeText.getPaint();
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);//抗锯齿
        }

        // Hides unavailable platforms first. The last-login card is then built with shouldReport
        // true, so "OpenSecondStartPage" is logged only for this initial build.
        updateLoginLayoutVisibility();
        updateLastLoginView(true);

        // Every button on the one-tap auth page reports back through this callback. Choosing
        // another method first calls setOtherLoginSelected(true) on the helper.
        loginHelper = new QuickLoginHelper(this, new QuickLoginCallback() {
            @Override
            public void onDismissLoading() {
                dismissLoadingDialog();
            }

            @Override
            public void onWeiboLoginClick() {
                loginHelper.setOtherLoginSelected(true);
                loginWithWeibo();
            }

            @Override
            public void onOtherPhoneLoginClick() {
                dismissLoadingDialog();
                // Returning users go to the phone-login page. New users go to registration with
                // request code 0, which onActivityResult does not handle.
                if (hasLastLogin) {
                    loginHelper.setOtherLoginSelected(true);
                    goToPhoneLoginPage();
                } else {
                    MobclickAgent.onEvent(ToastUtil.getContext(), "register");
                    Register1Activity.start(LoginActivity.this, 0);
                }
            }

            @Override
            public void onPrivacyClick() {
                ARouter.getInstance().navigation(ChatNormalService.class).openWebActivity(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }

            @Override
            public void onPhoneLoginClick() {
                loginHelper.setOtherLoginSelected(true);
                goToPhoneLoginPage();
            }

            @Override
            public void onQqLoginClick() {
                loginHelper.setOtherLoginSelected(true);
                loginWithQq();
            }

            @Override
            public void onWechatLoginClick() {
                loginHelper.setOtherLoginSelected(true);
                loginWithWechat();
            }


            @Override
            public void onLoginToken(@NonNull String loginToken) {
                // The one-tap token is exchanged for a session through loginWithJiguang, which
                // feeds the same loginObserver as the social logins.
                loginWithJiguang(loginToken);
            }
        });
        //初始化同意协议按钮
        initAgreementCheckBox();

        // Launches the one-tap flow as soon as the screen is built; retries later in the code pass
        // false instead.
        loginHelper.startAuth(true);
    }

    private void updateLoginLayoutVisibility() {
        // An unavailable WeChat hides both its button and the whole other-login-types row.
        // INVISIBLE keeps their space, whereas the QQ row uses GONE and collapses.
        if (LoginTypeUtils.isWechatUnavailable()) {
            weixinLoginLayout.setVisibility(View.INVISIBLE);
            loginTypeLayout.setVisibility(View.INVISIBLE);
        }
        if (LoginTypeUtils.isQqUnavailable()) {
            qqLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindClickListeners() {
        // One listener serves every row and dispatches on the clicked view's id.
        LoginClickListener mLoginClickListener = new LoginClickListener();
        weixinLoginLayout.setOnClickListener(mLoginClickListener);
        qqLoginLayout.setOnClickListener(mLoginClickListener);
        weiboLoginLayout.setOnClickListener(mLoginClickListener);
        phoneLoginLayout.setOnClickListener(mLoginClickListener);
        agreeProtocolText.setOnClickListener(mLoginClickListener);
        if (privateAgreeText != null)
            privateAgreeText.setOnClickListener(mLoginClickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Requests the microphone group; the granted, denied and rationale handlers below are all
        // empty, so the outcome changes nothing on this screen.
        AndPermission.with(this)
                .runtime().permission(
                Permission.Group.MICROPHONE)
                .onGranted(LoginActivity::onPermissionGranted)
                .onDenied(LoginActivity::onPermissionDenied)
                .rationale(LoginActivity::showPermissionRationale)
                .start();

        // Starts the app-config sync and sends the config event. loadWallpaper then reads the
        // wallpaper fields currently held in AppConfig.
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, null, false);
        ChatAppConfigDataHelper.getInstance().sendAppConfigEvent();
        loadWallpaper();
    }

    /**
     * 加载登录页背景：动效、背景图、视频
     */
    private void loadWallpaper() {
        // The animation wins over the static wallpaper image. A video is handled separately: if
        // both play, the video's first frame stops the effect, and an effect that loads after the
        // video is showing is skipped.
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpAnimation)) {
            //播放动画
            playGiftEffect(AppConfig.getInstance().wpAnimation);
        } else if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) {
            ImageLoader.getInstance().displayImage(mContext, backgroundImage, AppConfig.getInstance().wallPaper, R.drawable.bg_login, R.drawable.bg_login);
        }

        if (!TextUtils.isEmpty(AppConfig.getInstance().wpVideo)) {
            //播放视频
            playVideoWallpaper();
        }
    }

    /**
     * 播放视频背景
     */
    private void playVideoWallpaper() {
        // Preloads the first-frame image so playVideo can show it as a placeholder while the
        // player starts.
        ImageLoader.getInstance().preload(this, AppConfig.getInstance().wpVideoFrame, null);
        // Downloads into the "videos" folder, verified against the configured MD5. The
        // subscription is disposed at ON_DESTROY, and a failure is only logged.
        DownloadUtils.download(this, "videos", AppConfig.getInstance().wpVideo, AppConfig.getInstance().wpVideoMd5, true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVideoReady, throwable -> logVideoError(throwable));

    }

    private void onVideoReady(DownloadUtils.Result result) throws Exception {
        playVideo(result);
    }

    /**
     * Logs only the throwable's message, so the screen keeps whatever background it already had.
     */
    private static void logVideoError(Throwable throwable) throws Exception {
        Logger.error(LoginActivity.TAG, throwable.getMessage());
    }

    /**
     * 播放视频
     *
     * @param result 下载好的视频
     */
    private void playVideo(DownloadUtils.Result result) {
        // A new download replaces the player; releasing the old one first stops two players
        // rendering to the same texture view.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // The frame image stays in backgroundImage until onRenderingStart hides it, which hides
        // the gap before the first video frame.
        ImageLoader.getInstance().loadImage(this, backgroundImage, AppConfig.getInstance().wpVideoFrame);
        videoTextureView.setVisibility(View.VISIBLE);
        videoPlayer = PlayManagerFactory.Companion.create(this, false);
        videoPlayer.setPlayerListener(new PlayerListener.Adapter() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // The texture view needs the real video size to scale and crop it to fill the
                // screen.
                videoTextureView.setVideoSize(videoWidth, videoHeight);
            }

            @Override
            public void onRenderingStart() {
                // Once video frames appear, the placeholder image and any running effect are
                // removed, so only the video shows.
                backgroundImage.setVisibility(View.GONE);
                adEffectView.stop();
                adEffectView.setVisibility(View.GONE);
            }
        });
        backgroundImage.setVisibility(View.VISIBLE);
        videoPlayer.setTextureView(videoTextureView);
        videoPlayer.setDataSource(Uri.fromFile(result.file).toString());
        // Volume 0 keeps the background video silent.
        videoPlayer.setVolume(0f);
        videoPlayer.start(true);
    }

    /**
     * 加载本地背景图
     */
    private boolean loadLocalBackground() {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("login_bg.png"));
            backgroundImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Keeps one loading dialog: a new one is created only when none is currently showing.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = AssetUtils.createLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example from an OAuth app or a pushed login page, clears
        // any loading dialog left up.
        dismissLoadingDialog();
    }


    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_BACK.
        setResult(RESULT_BACK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Drops every pending message on the inherited handler so none runs against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);

        //移除授权回调
        oauthHelper.release();

        // Clears, empties and stops the effect view so any playing animation stops with the
        // screen.
        adEffectView.clearAnimation();
        adEffectView.removeAllViews();
        adEffectView.stop();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //第三方回调
        oauthHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN:
                // The stacked page has already logged in, so only the analytics event differs
                // (first-time vs returning) before the shared success path runs.
                if (resultCode == RESULT_OK) {
                    if (!hasLastLogin) {
                        OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                    } else {
                        OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                    }
                    onLoginSuccess();
                }
                break;

            case REQUEST_SETUP:
                if (resultCode == RESULT_OK) {
                    // After profile completion the profile is fetched again so the saved nickname
                    // and avatar reflect the edits.
                    fetchUserInfoAndFinish();
                }
                break;
        }
    }

    private void reportRegisterInfo() {
        // Clears the report flag and reports the push registration id on every call; only the
        // device-id part below is guarded by reportFlag.
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (reportFlag) {
            return;
        }
        reportFlag = true;


        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(LoginActivity::onPhonePermissionGranted)
                .onDenied(LoginActivity::onPhonePermissionDenied)
                .start();
    }

    /**
     * Denial is ignored; no device id is reported.
     */
    private static void onPhonePermissionDenied(List permissions) {
    }

    private static void onPhonePermissionGranted(List permissions) {
        // The device id is reported only when READ_PHONE_STATE is granted.
        ChatAppConfigDataHelper.getInstance().reportDeviceId();
    }

    /*登陆成功*/
    private void onLoginSuccess() {
        // For a user who is not logging in for the first time, any pending room to enter is
        // discarded.
        if (!UserInfoConfig.getInstance().isFirstLogin) {
            UserInfoConfig.getInstance().enterRoom = null;
        }

        // Times are in seconds. A stored lastLaunchTime of 0 means none was recorded, so it is set
        // to now and both logs then show equal values.
        long curTime = System.currentTimeMillis() / 1000;
        long lastTime = UserInfoConfig.getInstance().lastLaunchTime;
        LogUtil.info(TAG, "CurTime:" + curTime + "LastTime:" + lastTime);
        if (lastTime == 0) {
            UserInfoConfig.getInstance().updateLaunchTime(curTime);
            lastTime = curTime;
        }
        LogUtil.info(TAG, "CurTime11:" + curTime + "LastTime:" + lastTime);

        // The caller receives result code 100 (the value of REQUEST_LOGIN), not RESULT_OK.
        setResult(REQUEST_LOGIN);
        reportRegisterInfo();

        // A user whose info is complete goes to the main chat screen and every login-stack
        // activity is finished. Otherwise the completion screen opens for REQUEST_SETUP and the
        // third-party flag is reset after being passed along.
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation();
            LoginActivityStack.getInstance().finishAll();
        } else {
            CompleteInfoLauncher.start(this, isThirdPartyLogin, REQUEST_SETUP);
            isThirdPartyLogin = false;
        }
    }

    private void goToPhoneLoginPage() {
        isThirdPartyLogin = false;
        OperationHelper.build().onEvent("ClickLogInPage_RegisterByPhoneButton");
        // Opens the phone-login page with fromType 1; its OK result comes back in the
        // REQUEST_LOGIN branch.
        launchActivityForResult(Login2Activity.class, REQUEST_LOGIN, "fromType", 1);
    }

    /**
     * 微博
     */
    private void loginWithWeibo() {
        // The agreement check both blocks the login and pops the agreement dialog when the box is
        // unchecked.
        if (!checkAgreementChecked()) {
            return;//没有同意协议，进行提示
        }
        MobclickAgent.onEvent(BaseApp.sContext, "weiboLogin");
        OperationHelper.build().onEvent("ClickWeiboOfStartPage");
        isThirdPartyLogin = true;
        // Authorization starts on the main thread because the SDK opens UI. The login request
        // continues on an IO thread, the doOnNext step records platform 3 and the session, and the
        // profile fetch feeds loginObserver.
        oauthHelper.authorizeWeibo()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::requestWeiboLogin)
                .doOnNext(this::onWeiboLoginSuccess)
                .flatMap(this::fetchMyInfoAfterWeiboLogin)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * Shared by the QQ, WeChat, Weibo and one-tap chains. onSubscribe shows the loading dialog,
     * and completion or error dismisses it.
     */
    private BaseObserver<UserInfoConfig> loginObserver = new BaseObserver<UserInfoConfig>() {
        @Override
        public void onNext(UserInfoConfig u) {
            handleUserInfo(u);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            showLoadingDialog();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();

            //登录失败时清空保存的数据
            AppConfig.getInstance().updateLastLoginUserPlatform(-1);
            // onError may arrive off the main thread after the IO hop, so the view refresh is
            // posted to the UI thread.
            if (lastLoginLayout.isShown()) {
                //上次登录的用户登录失败时刷新界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLastLoginView(false);
                    }
                });
            }
        }

        void handleUserInfo(UserInfoConfig u) {
            // Closes the one-tap auth page, which may still be on top when the login came from it.
            JVerificationInterface.dismissLoginAuthActivity();

            // Saved so the returning-user card shows this account's nickname and avatar on the
            // next visit.
            AppConfig.getInstance().updateLastLoginUserNickname(u.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(u.headPic);
            updateLastLoginView(false);

            // 重新初始化数据
            initData(null);

            Intent intent = new Intent("login_status_change_action");
            // Limiting the broadcast to this package means only the app's own receivers get the
            // login-state change.
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);

            onLoginSuccess();
            ToastUtil.showToast(R.string.login_success);
        }
    };

    /**
     * Exchanges the Weibo credentials for a session; setupUserAfterLogin then reads the uid from
     * SessionStore.
     */
    private ObservableSource<ResponseEntity> requestWeiboLogin(final OAuthCredentials credentials) throws Exception {
        return LoginRepository.getInstance().weiboLogin(credentials);
    }

    /**
     * 微博登录成功
     */
    private void onWeiboLoginSuccess(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        OperationHelper.build().onEvent("WeibotSigninSuccessful");
        // Platform codes match loginByPlatform: 1 QQ, 2 WeChat, 3 Weibo, 5 stored phone
        // credentials, 6 one-tap, and -1 for none.
        AppConfig.getInstance().updateLastLoginUserPlatform(3);
        setupUserAfterLogin();
    }

    /**
     * 获取用户信息
     */
    private ObservableSource<UserInfoConfig> fetchMyInfoAfterWeiboLogin(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        // Ignores the login response; the profile is fetched separately once the session exists.
        return LoginRepository.getInstance().getMyInfo();
    }

    /**
     * 微信
     */
    private void loginWithWechat() {
        // Same gate as the other social logins: nothing starts until the agreement box is checked.
        if (!checkAgreementChecked()) {
            return;//没有同意协议，进行提示
        }
        OperationHelper.build().onEvent("ClickLogInPage_WechatButton");

        isThirdPartyLogin = true;
        // Same chain shape as Weibo: authorize on the main thread, log in on IO, record platform 2
        // and the session, then fetch the profile.
        oauthHelper.authorizeWechat()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::requestWechatLogin)
                .doOnNext(this::onWechatLoginSuccess)
                .flatMap(this::fetchMyInfoAfterWechatLogin)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * 微信登录接口
     */
    private ObservableSource<ResponseEntity> requestWechatLogin(final OAuthCredentials credentials) throws Exception {
        return LoginRepository.getInstance().wechatLogin(credentials);
    }

    /**
     * 微信登录成功
     */
    private void onWechatLoginSuccess(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        OperationHelper.build().onEvent("WeChatSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(2);

        setupUserAfterLogin();
    }

    /**
     * 微信登录成功后获取用户信息
     */
    private ObservableSource<UserInfoConfig> fetchMyInfoAfterWechatLogin(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }

    /**
     * 登录成功后统一执行逻辑
     */

    private void setupUserAfterLogin() {
        // Order matters: the uid is read from SessionStore before UserInfoConfig.logout(), and
        // then written back with updateUserId. The push alias is set to that same uid.
        AccountManager.getInstance().setLoggedIn(true);

        String uid = SessionStore.getInstance().get("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(ToastUtil.getContext(), uid, null, null);
    }

    /**
     * QQ
     */
    private void loginWithQq() {
        if (!checkAgreementChecked()) {
            return;//没有同意协议，进行提示
        }
        isThirdPartyLogin = true;
        OperationHelper.build().onEvent("ClickLogInPage_QQButton");
        // Same chain shape as WeChat and Weibo, recording platform 1.
        oauthHelper.authorizeQq()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::requestQqLogin)
                .doOnNext(this::onQqLoginSuccess)
                .flatMap(this::fetchMyInfoAfterQqLogin)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private ObservableSource<ResponseEntity> requestQqLogin(final OAuthCredentials credentials) throws Exception {
        return LoginRepository.getInstance().qqLogin(credentials);
    }

    private void onQqLoginSuccess(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        OperationHelper.build().onEvent("QQSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(1);
        setupUserAfterLogin();
    }

    private ObservableSource<UserInfoConfig> fetchMyInfoAfterQqLogin(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }

    /**
     * 极光一键登录
     */
    private void loginWithJiguang(String loginToken) {
        // No thread switching and no agreement check here; the token arrives from the one-tap
        // helper and the chain runs on the threads jiguangLogin chooses.
        LoginRepository.getInstance().jiguangLogin(loginToken)
                .doOnNext(this::onJiguangLoginSuccess)
                .flatMap(this::fetchMyInfoAfterJiguangLogin)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void onJiguangLoginSuccess(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        // Records platform 6 so the returning-user button restarts the one-tap flow next time.
        AppConfig.getInstance().updateLastLoginUserPlatform(6);
        setupUserAfterLogin();
    }

    private ObservableSource<UserInfoConfig> fetchMyInfoAfterJiguangLogin(ResponseEntity userInfoConfigResponseEntity) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }


    /**
     * Used for platform 5 with the saved name and secret. It does not use loginObserver: success
     * stores the uid and fetches the profile through fetchUserInfoAndFinish.
     */
    private void loginWithSecret(final String deviceName, final String deviceSecret) {
        isThirdPartyLogin = false;

        LoginRepository.getInstance()
                .loginQuick(deviceName, deviceSecret)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity userInfoConfigResponseEntity) {
                        handleLoginSuccess(userInfoConfigResponseEntity);
                    }

                    void handleLoginSuccess(ResponseEntity u) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        AccountManager.getInstance().setLoggedIn(true);
                        // Unlike setupUserAfterLogin, this path stores the uid without calling
                        // UserInfoConfig.logout() first.
                        String lsUid = SessionStore.getInstance().get("uid");
                        LogUtil.info(TAG, "lsUid:" + lsUid);
                        UserInfoConfig.getInstance().updateUserId(lsUid);
                        fetchUserInfoAndFinish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        //登录失败时清空保存的数据
                        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                        // Trace: the platform was just set to -1, so updateLastLoginView sets
                        // hasLastLogin false and hides the card. The branch below is therefore
                        // always taken when the card was showing, and it retries one-tap login
                        // after 600 ms.
                        if (lastLoginLayout.isShown()) {
                            updateLastLoginView(false);

                            if (!hasLastLogin) {
                                //不是上次已登录用户，则使用极光一键登录
                                loginHelper.setOtherLoginSelected(false);
                                // The retry is posted on a view so it runs on the main thread
                                // after the card refresh has been drawn.
                                backgroundImage.postDelayed(this::retryLoginLater, 600L);
                            }
                        }
                    }

                    private void retryLoginLater() {
                        loginHelper.startAuth(false);
                    }
                });
    }

    /**
     * 获取用户信息并完成登录
     */
    private void fetchUserInfoAndFinish() {
        // Follows loginObserver's success path without closing the one-tap page or showing a
        // loading dialog. An error only dismisses the dialog and leaves the saved platform
        // untouched.
        LoginRepository.getInstance()
                .getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfo) {
                        handleUserInfo(userInfo);
                    }

                    void handleUserInfo(UserInfoConfig u) {
                        dismissLoadingDialog();
                        AppConfig.getInstance().updateLastLoginUserNickname(u.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(u.headPic);
                        updateLastLoginView(false);

                        // As in loginObserver, re-runs the startup work for the new session before
                        // the login is finished.
                        initData(null);

                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);

                        onLoginSuccess();
                        ToastUtil.showToast(R.string.login_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }

    //根据上次登录信息更新界面
    private void updateLastLoginView(boolean shouldReport) {
        //检查保存的上次登录信息
        int platform = AppConfig.getInstance().lastLoginUserPlatform;
        // -1 is the "no saved login" value written whenever a login fails.
        hasLastLogin = platform != -1;
        // Platform 5 counts only when both the name and the secret are saved; for example,
        // platform 5 with an empty secret shows no card.
        if (platform == 5) {//如果是手机号 但是没有用户名和密码
            if (TextUtils.isEmpty(AppConfig.getInstance().lastLoginName) || TextUtils.isEmpty(AppConfig.getInstance().lastLoginSecret)) {
                hasLastLogin = false;
            }
        }
        //隐藏微博登录
        weiboLoginLayout.setVisibility(View.GONE);

        if (hasLastLogin) {//有:显示上次的登录信息 无:只显示登录选项
            lastLoginLayout.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);
            if (logoImage != null) {
                logoImage.setVisibility(View.GONE);
            }
            if (titleText != null) {
                titleText.setText(R.string.login_with_other_account);
            }
            String lastLoginUserAvatar = AppConfig.getInstance().lastLoginUserAvatar;
            String lastLoginUserNickname = AppConfig.getInstance().lastLoginUserNickname;
            ImageLoader.getInstance().displayImage(this, lastUserAvatar, lastLoginUserAvatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            lastUserNickname.setText(lastLoginUserNickname);
            // The lambda captures the platform read at this refresh; a later refresh replaces the
            // listener with the new value.
            resumeLastLoginButton.setOnClickListener((v) -> {
                onLastLoginClick(platform, v);
            });
            if (shouldReport) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }
        } else {//无
            // Logged on every call without a last login, including the refreshes after a failed
            // login, since shouldReport only guards the other branch.
            OperationHelper.build().onEvent("OpenStartPage");
            lastLoginLayout.setVisibility(View.GONE);
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
            }
            if (titleText != null) {
                titleText.setText(R.string.quick_login_title);
            }
        }
    }

    private void onLastLoginClick(int platform, View view) {
        loginByPlatform(platform);
    }

    private void openRegisterPage() {
        loginHelper.setOtherLoginSelected(true);
        startActivityForResult(new Intent(this, Register1Activity.class), REQUEST_LOGIN);
    }

    /**
     * Unknown codes, such as 4 or -1, match no case and do nothing. The social cases check the
     * agreement again inside their own methods, where it now passes.
     */
    private void loginByPlatform(int platform) {
        if (!checkAgreementChecked()) {
            return;//没有同意协议，进行提示
        }
        switch (platform) {
            case 1://QQ登录
                loginWithQq();
                break;
            case 2://微信登录
                loginWithWechat();
                break;
            case 3://微博登录
                loginWithWeibo();
                break;
            case 5://手机号登录（用户名密码登录）
                loginWithSecret(AppConfig.getInstance().lastLoginName, AppConfig.getInstance().lastLoginSecret);
                break;
            case 6://极光一键登录
                // Resuming a one-tap login restarts authorization with other-login deselected and
                // shows a spinner until onResume or the observer dismisses it.
                loginHelper.setOtherLoginSelected(false);
                loginHelper.startAuth(false);
                showLoadingDialog();
                break;

        }
    }

    /**
     * 播放登录页背景动效
     */
    private void playGiftEffect(String giftAnimation) {
        // Only logs when the animation ends; the effect is not replaced or repeated here.
        final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.debug(TAG, "onAnimationEnd EffectComposition：");
            }
        };
        // Downloads and caches effects through the login module's downloader and cache, so a
        // repeat visit can reuse the stored effect.
        EffectLoader.with(ToastUtil.getContext())
                .setDownloader(new EffectDownloader())
                .setCache(EffectCache.getInstance())
                .load(giftAnimation, new
                        GiftEffectCallback(animatorListener, this, videoTextureView));

    }

    /**
     * 背景动效加载回调，视频背景未显示时才展示动效
     */
    private static class GiftEffectCallback implements OnEffectLoadListener {
        /**
         * Static with weak references, so a slow effect load holds neither the activity nor the
         * video view after they are gone.
         */
        private AnimatorListenerAdapter animatorListener;
        private WeakReference<LoginActivity> activityRef;
        private WeakReference<TextureView> viewRef;

        public GiftEffectCallback(AnimatorListenerAdapter animatorListener,
                                  LoginActivity activity,
                                  TextureView videoView) {

            this.activityRef = new WeakReference<>(activity);
            this.viewRef = new WeakReference<>(videoView);
            this.animatorListener = animatorListener;
        }

        @Override
        public void onLoadComplete(EffectComposition composition) {
            Logger.debug(TAG, "showGifEffect...loading EffectComposition：" + composition);
            // A destroyed activity means there is nothing to show the effect on.
            if (activityRef.get() == null) {
                return;
            }
            // The effect is shown only when it loaded and the video view is not on screen; it then
            // takes over from the background image.
            if (composition != null && !(viewRef.get().isShown())) {
                activityRef.get().adEffectView.setVisibility(View.VISIBLE);
                activityRef.get().adEffectView.setConfig(composition);
                activityRef.get().adEffectView.play(animatorListener);
                activityRef.get().backgroundImage.setVisibility(View.GONE);
            } else {
                //动效加载失败，或视频背景正在显示
                Logger.debug(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
            }
        }
    }

    /**
     * Besides returning the state, an unchecked box pops the agreement dialog as a side effect.
     */
    private boolean checkAgreementChecked() {
        if (!agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return false;
        }
        return true;
    }

    /**
     * Precedence: check mode forces the box unchecked; otherwise a saved "1" or any other saved
     * value decides; otherwise the privacy flag unchecks it, and if that is off the box defaults
     * to checked and "1" is saved.
     */
    private void initAgreementCheckBox() {
        agreeCheckBox = findViewById(R.id.rb_agree);
        agreeText = findViewById(R.id.tv_agree);
        // Tapping the label toggles the box, so the whole caption works as the checkbox.
        agreeText.setOnClickListener((v) -> toggleAgreeCheckBox(v));
        // Registered before any setChecked call below, so every later change, including those made
        // during this setup, is saved by onAgreeCheckChanged.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeCheckChanged(buttonView, isChecked));
        if (AppConfig.getInstance().isCheckMode()) {
            this.rejectAgreement();
            return;
        }
        String checked = PreferenceUtils.getString(mContext, "cfg", "COMMON_PROTOCOL_CHECK");
        if (!TextUtils.isEmpty(checked)) {
            // Only the exact string "1" restores a checked box; any other saved value leaves it
            // unchecked.
            if ("1".equals(checked)) {
                agreeCheckBox.setChecked(true);
            } else {
                agreeCheckBox.setChecked(false);
            }
            return;
        }
        // Check mode has already returned above, so here the privacy flag is what decides.
        if (AppConfig.getInstance().privacy || AppConfig.getInstance().isCheckMode()) {
            this.rejectAgreement();
        } else {
            agreeCheckBox.setChecked(true);
            PreferenceUtils.putString(mContext, "COMMON_PROTOCOL_CHECK", "1");
        }
    }

    private void toggleAgreeCheckBox(View v) {
        agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
    }

    private void onAgreeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores "1" or "0" for each change, which is what initAgreementCheckBox reads back on the
        // next visit.
        PreferenceUtils.putString(mContext, "COMMON_PROTOCOL_CHECK", isChecked ? "1" : "0");
    }

    /**
     * Unchecks and stores "0", then calls checkAgreementChecked only so the agreement dialog pops
     * up.
     */
    private void rejectAgreement() {
        agreeCheckBox.setChecked(false);
        PreferenceUtils.putString(mContext, "COMMON_PROTOCOL_CHECK", "0");
        this.checkAgreementChecked();
    }


    /**
     * 点击事件
     */
    public class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The two agreement texts open web pages; the platform rows start their logins after
            // marking another method as selected.
            if (id == R.id.tv_agree_private) {
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebActivity(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            } else if (id == R.id.login_agree_protocal) {
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebActivity(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            } else if (id == R.id.login_ll_by_qq) {
                loginHelper.setOtherLoginSelected(true);
                loginWithQq();
            } else if (id == R.id.login_ll_by_weixin) {
                loginHelper.setOtherLoginSelected(true);
                loginWithWechat();
            } else if (id == R.id.login_ll_by_weibo) {
                loginHelper.setOtherLoginSelected(true);
                loginWithWeibo();
            } else if (id == R.id.login_ll_by_phone) {
                // The phone row does not open the phone page; after the agreement check it
                // restarts one-tap auth with other-login deselected and shows the spinner.
                if (!checkAgreementChecked()) {
                    return;//没有同意协议，进行提示
                }
                loginHelper.setOtherLoginSelected(false);
                loginHelper.startAuth(false);
                showLoadingDialog();
            }
        }
    }

    /**
     * Built once and reused. Later calls only re-show it, so the spans and listeners stay as first
     * set.
     */
    private void showAgreementDialog() {
        if (protocolDialog != null) {
            if (!protocolDialog.isShowing()) {
                protocolDialog.show();
            }
            return;
        }
        // The message joins five strings: intro, the clickable user-protocol link, the joining
        // word, the clickable privacy link and the ending. The plain parts are grey.
        SpannableStringBuilder spannedString = new SpannableStringBuilder();
        String agreementIntro = ToastUtil.getString(R.string.private_agreement1);
        String agreementProtocol = ToastUtil.getString(R.string.register_protocol_click);
        String agreementAnd = ToastUtil.getString(R.string.and2);
        String agreementPrivacy = ToastUtil.getString(R.string.private_agreement2);
        String agreementEnd = ToastUtil.getString(R.string.private_agreement3);
        SpannableString introSpan = new SpannableString(agreementIntro);
        introSpan.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.a_text_color_666666)), 0, agreementIntro.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString protocolSpan = new SpannableString(agreementProtocol);
        protocolSpan.setSpan(new LinkClickableSpan() {
            @Override
            public void onClick(View widget) {
                DebugLog.print("点击了");
                /**用户协议**/
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebActivity(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            }
        }, 0, agreementProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString privacySpan = new SpannableString(agreementPrivacy);
        privacySpan.setSpan(new LinkClickableSpan() {
            @Override
            public void onClick(View widget) {
                DebugLog.print("点击了");
                /**隐私协议**/
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebActivity(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }
        }, 0, agreementPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString andSpan = new SpannableString(agreementAnd);
        andSpan.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.a_text_color_666666)), 0, agreementAnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString endSpan = new SpannableString(agreementEnd);
        endSpan.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.a_text_color_666666)), 0, agreementEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannedString.append(introSpan);
        spannedString.append(protocolSpan);
        spannedString.append(andSpan);
        spannedString.append(privacySpan);
        spannedString.append(endSpan);


        // Not cancelable, so it closes only through its buttons. Agree checks the box, which the
        // change listener saves; no action is wired to disagree here.
        protocolDialog = new CommonDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(R.string.private_title)
                .setMessage(spannedString)
                .setPositiveText(R.string.private_agree)
                .setNegativeText(R.string.private_disagree)
                .setOnPositiveClickListener(v -> onAgreementConfirm(v))
                .build();
        protocolDialog.show();
    }

    private void onAgreementConfirm(View v) {
        // The box is checked only when isFastClick returns false, so a rapid repeat tap does
        // nothing.
        if (!ToastUtil.isFastClick()) {
            agreeCheckBox.setChecked(true);
        }
    }

    /**
     * Base for the dialog's links: a fixed link colour with no underline.
     */
    private static abstract class LinkClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is set before super because ClickableSpan.updateDrawState paints the text
            // with linkColor.
            ds.linkColor = 0xFF4FAAFF;
            super.updateDrawState(ds);
            // Cleared after super because ClickableSpan.updateDrawState turns underlining on.
            ds.setUnderlineText(false);
        }

    }


    /**
     * Empty callbacks for the microphone request started in initData.
     */
    private static void onPermissionDenied(List permissions) {

    }

    private static void onPermissionGranted(List permissions) {

    }

    private static void showPermissionRationale(Context context, List permissions, RequestExecutor executor) {
    }
}
