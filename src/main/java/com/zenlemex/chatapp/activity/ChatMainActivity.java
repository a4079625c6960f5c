package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.axiaodiao.moyouquliao.R;
import com.lormedex.calridex.DynamicTabEvent;
import com.lormedex.calridex.EditBaseInfoEvent;
import com.lormedex.calridex.FamilyDetailEvent;
import com.lormedex.calridex.FamilySquareEvent;
import com.lormedex.calridex.PageChangeEvent;
import com.lormedex.calridex.RecordVoiceEvent;
import com.lormedex.calridex.TabIndexes;
import com.lormedex.calridex.android.util.DialogUtil;
import com.lormedex.calridex.android.util.TipDialogUtil;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.push.PushHintConfig;
import com.lormedex.calridex.events.CallMessageEvent;
import com.lormedex.calridex.events.RewardDialogEvent;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.teenmode.model.TeenModeEvent;
import com.lormedex.calridex.user.UserPageHelper;
import com.lormedex.user.update.UpdateRepository;
import com.lormedex.user.update.model.UpdateInfo;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.call.CallLog;
import com.calridex.audiochat.onevone.zego.ZegoApi;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.ReportObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.http.ApiObserver;
import com.gj.basemodule.http.SilentObserver;
import com.gj.basemodule.listener.DialogStateListener;
import com.gj.basemodule.listener.TabFragmentCallback;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.LogFileUtil;
import com.gj.basemodule.utils.LogUtil;
import com.gj.basemodule.utils.PreferenceUtils;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.RongManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.cache.RongCache;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.conversations.provider.IntimacyMessageProvider;
import com.gj.rong.events.ConversationRefreshEvent;
import com.gj.rong.events.MessageInsertedEvent;
import com.gj.rong.events.RefreshEvent;
import com.gj.rong.events.RongConnectedEvent;
import com.gj.rong.events.ShowWithdrawTipEvent;
import com.gj.rong.events.UnreadCountEvent;
import com.gj.rong.intimacy.IntimacyWatcher;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.preload.RongPreloader;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.utils.MessageDispatcher;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.api.ChatApi;
import com.zenlemex.chatapp.api.FamilyApi;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.InstallPermissionDialogs;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.dynamic.DynamicManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.dynamic.publish.DynamicPublisher;
import com.zenlemex.chatapp.events.ApkDownloadEvent;
import com.zenlemex.chatapp.events.OpenAutoSayHiEvent;
import com.zenlemex.chatapp.events.OpenHeartRecommendEvent;
import com.zenlemex.chatapp.events.OpenMakeMoneyEvent;
import com.zenlemex.chatapp.events.OpenPublishEvent;
import com.zenlemex.chatapp.events.OpenUserEvent;
import com.zenlemex.chatapp.events.PublishAlbumEvent;
import com.zenlemex.chatapp.events.PublishVideoEvent;
import com.zenlemex.chatapp.events.ShowTipEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.activity.VideoDateActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.fragment.VideoDateFragment;
import com.zenlemex.chatapp.match.guide.MatchGuideManager;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.model.AutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.DaySignDialogEvent;
import com.zenlemex.chatapp.model.HeartDialogEvent;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.MakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.NotificationDialogEvent;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.ShowAutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.ShowMatchGuideDialogEvent;
import com.zenlemex.chatapp.model.ShowNotificationDialogEvent;
import com.zenlemex.chatapp.receiver.OnePixelReceiver;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.sobot.chat.ZCSobotApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.FileNameUtil;
import tv.zenlemex.core.util.NetworkUtil;
import tv.zenlemex.core.util.ToastUtil;

/**
 * Main tab screen. It hosts the bottom tabs and one fragment per tab, shows queued pop-up dialogs
 * one at a time, keeps the IM connection and unread badges in step, and runs periodic location
 * updates while any app screen is in the foreground.
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {
    private CommonDialog currentDialog;
    // 串行弹窗是否正在展示
    private boolean dialogShowing = false;
    /**
     * Set false in onStop and true in onResume. While false, only reward dialogs may leave the
     * queue; other queued dialogs wait until the next onResume.
     */
    private boolean inForeground = true;
    /* Tab Index */
    private int currentTabIndex = -1;
    /**
     * Tab positions are worked out in setupTabs and start at -1. They are static, so other screens
     * read the same values. A tab that is not added keeps its value, so comparing an index with
     * one of these can match -1.
     */
    public static int messageTabIndex = -1;
    public static int meTabIndex = -1;
    public static int friendTabIndex = -1;
    public static int liveTabIndex = -1;
    public static int dynamicTabIndex = -1;
    public static int datingTabIndex = -1;

    /**
     * Only logs the result of each fix. The fix itself is not used here.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Logger.debug(TAG, "amap onLocationChanged(错误码：" + aMapLocation.getErrorCode() + ", 错误信息：" + aMapLocation.getErrorInfo() + ")");
        }
    };

    public static final int JUMP_TYPE_ROOM = 1;  //跳转直播间
    public static final int JUMP_TYPE_MESSAGE = 2;  //跳转私信列表
    public static final int REQUEST_CODE_MAKE_MONEY = 819;

    /**
     * Read by handleJumpIntent. A missing type defaults to 0, which matches neither jump type, so
     * nothing happens.
     */
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    public static final String EXTRA_JUMP_DATA = "extra_jump_data";
    public static final String EXTRA_JUMP_FAMILY_APPLY = "extra_jump_family_apply";

    private static final int REQUEST_CODE_INSTALL_PERMISSION = 2184;
    private static final String WITHDRAW_KEY = "withdraw";

    /**
     * 组件监听
     */
    private LoginStatusChangeReceiver loginStatusReceiver;      //登录状态改变广播
    private UserOffLineReceiver userOffLineReceiver;            //用户被挤下线广播
    private CustomerServiceUnReadReceiver customerServiceReceiver; //客服收到的消息的广播

    private final String fragmentTagFormat = "MainFragment_%s";
    private FragmentManager fragmentManager = getSupportFragmentManager();

    // tab底部菜单
    private SingleTabWidget tabWidget;
    private SingleTabWidget.OnTabChangedListener tabChangedListener;
    public int lastSelectedTab = -1;
    private long lastTabChangeTime = 0;
    long lastExitTime;
    private int updateFlag = 2;
    // 可提现提示
    private TextView withdrawTipView;
    private ChatApi rewardHelper;
    private UpdateRepository updateRepository;
    /**
     * Pending pop-ups, shown in FIFO order by showNextDialog. Priority items are put in front by
     * building a new queue and replacing this reference.
     */
    protected LinkedBlockingQueue<Object> dialogEventQueue = new LinkedBlockingQueue<>();
    /**
     * Task ids of "normal task" reward dialogs already queued, so the same id is queued only once
     * while this activity lives.
     */
    private Set<String> handledTaskIds = new HashSet<>();
    private LiveFullWebViewDialog liveWebDialog;

    /**
     * True once the message badge shows "99+". While it is set, counts above 100 do not redraw the
     * badge.
     */
    private boolean unreadOverflow;//小红点
    boolean destroyed = false;
    boolean skipNetworkCheck = false;
    /**
     * Restarts location whenever a connectivity broadcast arrives and a network is available.
     * skipNetworkCheck makes the receiver ignore every broadcast.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (skipNetworkCheck) {
                return;
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
                    && NetworkUtil.isNetworkAvailable(ChatMainActivity.this)) {
                startLocation();
            }
        }
    };
    private AMapLocationClient locationClient;
    private boolean locationRunning;
    OnePixelReceiver onePixelReceiver;
    // 青少年模式
    private boolean antiAddictionMode = false;

    private IntimacyMessageProvider conversationProvider = new IntimacyMessageProvider();

    /**
     * APK path kept while the user is sent to grant install permission. It is retried once in
     * onActivityResult and then cleared.
     */
    private String pendingApkPath;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * With isFinish true, onNewIntent finishes this screen and kills the app process. See
     * finishIfRequested.
     */
    public static void startWithFinish(Context context, boolean isFinish) {
        Intent intent = createIntent(context);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, clears the screens above it, and
     * delivers the intent through onNewIntent instead of creating a second main screen. NEW_TASK
     * lets callers start it from a non-activity context.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clean-up notice shows each time onCreate runs until the user confirms it. The dialog
        // cannot be cancelled, so confirming is the only way to clear the flag.
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanDialog();
        }
        scheduleLogUpload();
        CallManager.getInstance().init();
        onePixelReceiver = new OnePixelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Paired with the unregister in unregisterReceivers during onDestroy.
        registerReceiver(onePixelReceiver, filter);
        PickupHttpHelper.getInstance().register(this);
        ChatHttpHelper.getInstance().register(this);
        clearChatDatabase();
    }

    private void clearChatDatabase() {
        // Room does not allow clearAllTables on the main thread, so it runs on the io scheduler.
        // The chain is disposed at ON_DESTROY.
        Observable.fromCallable(new Callable<Byte>() {
            @Override
            public Byte call() throws Exception {
                ChatDatabase.getInstance().clearAllTables();
                // RxJava 2 fromCallable may not emit null, so a dummy byte stands in for "done".
                return (byte) 0;
            }
        }).subscribeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ReportObserver());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEvent event) {
        Logger.info(TAG, "应用回到前台");
        CallManager.getInstance().onAppForeground();
    }

    private void showCleanDialog() {
        new CommonDialog.Builder(mActivity)
                .setContent(com.lormedex.calridex.R.string.long_no_login_clear)
                .setContentGravity(Gravity.START)
                .setCancelable(false)
                .setConfirmListener(view -> onCleanDialogConfirm(view))
                .setSingleButton(true)
                .build()
                .show();
    }

    private void onCleanDialogConfirm(View view) {
        // The notification prompt is checked before the flag is cleared. Both happen only when the
        // user confirms.
        checkNotificationPermission();
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    /**
     * 通知未开启且距上次提示超过7天时，提示开启通知
     */
    private void checkNotificationPermission() {
        // Shows the prompt only when push hints are on, notifications are off, and more than 7
        // days have passed since the last prompt. The stored time is in seconds. Example: stored
        // 1,000,000 and now 1,700,000 gives 700,000 / 3600 / 24 ≈ 8.1 days, so the prompt shows.
        // At exactly 7.0 days it does not.
        if (PushHintConfig.Companion.isEnabled() && !NotificationManagerCompat.from(this).areNotificationsEnabled()
                && !((System.currentTimeMillis() / 1000L
                - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime) / 3600.0F / 24.0F <= 7.0F)) {
            // The timestamp is saved before the dialog opens, so choosing "later" still waits
            // another 7 days.
            UserInfoConfig.getInstance()
                    .updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000L));
            new CommonDialog.Builder(this)
                    .setContent(ToastUtil.getString(R.string.open_push_hint))
                    .setCancelText(ToastUtil.getString(com.lormedex.calridex.R.string.later))
                    .setConfirmText(ToastUtil.getString(com.lormedex.calridex.R.string.to_settings))
                    .setConfirmListener(view -> openNotificationSettings(view))
                    .build()
                    .show();
        }
    }

    private void openNotificationSettings(View view) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
        startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.fromParts("package", ToastUtil.getPackageName(), null)));
    }

    @Override
    public void initWidgets() {
        tabWidget = findViewById(R.id.main_tabs);
        tabWidget.setLayout(R.layout.item_main_tab);
        setupTabs();
        connectCallback = new RongConnectCallback(this);
        withdrawTipView = mActivity.findViewById(R.id.tvCanWithdrawTips);
    }

    private void showWithdrawTip(View view) {
        // Shown at most once per install: the preference is set when a RefreshEvent hides a
        // visible tip. A tip that is already visible is not animated again.
        if (!mActivity.getSharedPreferences(ChatMainActivity.class.getSimpleName(), MODE_PRIVATE).getBoolean(WITHDRAW_KEY, false)
                && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // The pivot sits 20dp in from the right edge at the bottom, so the tip grows out of
            // that corner.
            view.setPivotX(view.getMeasuredWidth() - ToastUtil.dp2px(20));
            view.setPivotY(view.getMeasuredHeight());
            // Scales from 0.5 to 1 and fades in over 500 ms, then starts the shake when it
            // finishes.
            ViewAnimator.animate(new View[]{view}).scale(0.5F, 1.0F).alpha(0.0F, 1.0F).duration(500L)
                    .onStop((com.github.florent37.viewanimator.AnimationListener.Stop) () -> shakeView(view)).start();
        }
    }

    // 左右摇摆动画
    private static void shakeView(View view) {
        // Five 170 ms steps rotate the view to 5°, -5°, 2°, -2° and back to 0°, taking 850 ms in
        // all. The pivot moves to the center first, replacing the corner pivot set by
        // showWithdrawTip.
        ViewAnimator.animate(new View[]{view}).pivotX(view.getMeasuredWidth() / 2.0F).pivotY(view.getMeasuredHeight() / 2.0F).rotation(5.0F)
                .duration(170L).thenAnimate(new View[]{view}).rotation(-5.0F).duration(170L).thenAnimate(new View[]{view}).rotation(2.0F).duration(170L).thenAnimate(new View[]{view})
                .rotation(-2.0F).duration(170L).thenAnimate(new View[]{view}).rotation(0.0F).duration(170L).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_main;
    }

    @Override
    protected void initListeners() {
        registerLoginStatusReceiver();//登录状态改变广播
        registerUserOfflineReceiver();
        subscribeClickMessages();

        MessageBus.getInstance().register(this);
        //  任务完成
        MessageBus.getInstance().subscribe(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageContext messageContext, NewTaskRewardResult taskResult) {
                // A finished task asks for its own reward list. A non-zero task id puts that
                // reward at the front of the dialog queue.
                fetchRewardList(taskResult.data.taskId);
            }
        }, "onNewTaskReward", this);
    }

    private void subscribeClickMessages() {
        MessageDispatcher.getInstance().observeClickMessages()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ReportObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleClickMessage((ClickMessage) o);
                    }

                    public void handleClickMessage(ClickMessage cm) {
                        com.orhanobut.logger.Logger.d(cm.toString());

                        Activity topActivity = ChatApp.getCurrentActivity().get();

                        // Dispatches by cm.type. Types not listed here, and "audio" and "video",
                        // do nothing.
                        if ("moment_detail".equals(cm.type)) {
                            DynamicActivity.Companion.start(mActivity, cm.id, cm.nickname);
                        } else if ("comment_moment_detail".equals(cm.type)) {
                            DynamicDetailActivity.Companion.start(mActivity, cm.momentId, true, cm.commentId, cm.nickname, true);
                        } else if ("videoDatingList".equals(cm.type)) {// 相亲
                            // In check mode this link type opens nothing.
                            if (AppConfig.getInstance().isCheckMode())
                                return;

                            // The dating tab exists only when both flags are set; this mirrors the
                            // check in setupTabs. Otherwise the dating page opens as its own
                            // activity.
                            if (AppConfig.getInstance().datingTab && AppConfig.getInstance().dating) {
                                tabWidget.setCurrentTab(datingTabIndex);
                            } else
                                VideoDateActivity.start(ChatMainActivity.this);
                        } else if ("url".equals(cm.type)) {
                            UrlActivity.start(topActivity, cm.data);
                        } else if ("user".equals(cm.type)) {
                            ARouter.getInstance()
                                    .build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", cm.id)
                                    .navigation();
                        } else if ("uploadUserHeaderPic".equals(cm.type)) {
                            ChatGuideUploadAvatarActivity.start(topActivity, 0);
                        } else if ("image".equals(cm.type)) {
                            List<String> list = new ArrayList<>();
                            list.add(cm.imageUrl);

                            Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("init_show_position", 0);
                            bundle.putSerializable("image_url", (Serializable) list);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        } else if ("un_login".equals(cm.type)) {
                            AccountManager.getInstance().setLoggedIn(false);
                        } else if ("truePersonAuth".equals(cm.type)) {
                            ARouter.getInstance()
                                    .build("/chat/RealVerifyActivity")
                                    .navigation();
                        } else if ("videoDating".equals(cm.type)) {
                            VideoDateSettingActivity.start(mActivity);
                        } else if ("uploadRecord".equals(cm.type)) {
                            RecordVoiceActivity.start(mActivity, 0);
                        } else if ("audio".equals(cm.type) || "video".equals(cm.type)) {
                            // 音视频消息不做处理
                        } else if ("mfChat".equals(cm.type)) {
                            RongConversationActivity.start(ChatMainActivity.this, cm.id, cm.nickname, cm.avatar, false);

                        } else if ("mfChatGift".equals(cm.type)) {
                            RongConversationActivity.start(ChatMainActivity.this, cm.id, cm.nickname, cm.avatar, true);
                        } else if ("familyApply".equals(cm.type)) {
                            Intent intent = new Intent(mActivity, FamilyApplyActivity.class);
                            mActivity.startActivity(intent);
                        } else if ("familyRoom".equals(cm.type)) {
                            openRoomChat(cm.id);
                        } else if ("familyPlaza".equals(cm.type)) {
                            Intent intent = new Intent(mActivity, FamilySquareActivity.class);
                            mActivity.startActivity(intent);
                        } else if ("createFamily".equals(cm.type)) {
                            Intent intent = new Intent(mActivity, CreateFamilyActivity.class);
                            mActivity.startActivity(intent);
                        } else if ("family".equals(cm.type)) {
                            FamilyDetailActivity.Companion.start(mActivity, cm.id);
                        } else if ("familyAnn".equals(cm.type)) {
                            FamilyDeclarationActivity.Companion.start(mActivity, cm.id);
                        } else if ("mfOfflineRemind".equals(cm.type)) {
                            ChatMainActivity.this.startActivity(new Intent(mActivity, MsgSettingsActivity.class));
                        } else if ("messageList".equals(cm.type)) {

                            //显示私信界面
                            BaseApp.backToActivity(ChatMainActivity.class.getName());

                            // The tab is selected and then the fragment is switched explicitly, so
                            // the message list shows even if the tab was already current.
                            tabWidget.setCurrentTab(messageTabIndex);

                            switchFragment(messageTabIndex);

                        } else if ("mount".equals(cm.type)) {
                            //坐骑
                            UrlActivity.start(mActivity,
                                    WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));

                        } else if ("familyInvite".equals(cm.type)) {
                            // Repeated fast taps on an invite send only one accept request.
                            if (ToastUtil.isFastClick()) {
                                return;
                            }
                            // The invite is accepted only when cm.id equals the logged-in user's
                            // id. Any other id shows a toast instead.
                            if (cm.id.equals(UserInfoConfig.getInstance().id)) {
                                joinFamilyByInvite(cm.data, cm.familyId);
                            } else {
                                ToastUtil.showToast(R.string.family_invite_self_click);
                            }
                        }
                    }
                });
    }

    private void joinFamilyByInvite(String inviteCode, String familyId) {
        FamilyApi.getInstance().acceptInvite(inviteCode)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        onJoined((BaseResponse) o);
                    }

                    private void onJoined(BaseResponse response) {
                        FamilyDetailActivity.Companion.start(mActivity, familyId);
                        ToastUtil.showToast(com.lormedex.calridex.R.string.family_invite_join_success);
                    }
                });
    }

    private void openRoomChat(String roomId) {
        RoomChatActivity.Companion.start(this, roomId);
    }

    /**
     * 注册被挤下线广播
     */
    private void registerUserOfflineReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_user_offline");
        userOffLineReceiver = new UserOffLineReceiver();
        userOffLineReceiver.setReceiverCallback(new UserOffLineReceiver.ReceiverCallback() {
            @Override
            public void onChanged() {
                Logger.info(TAG, "onChanged UserOffLineReceiver.ReceiverCallback");

                // Logged-out state and the socket restart happen before the activity check below,
                // so they run even when no screen can show the dialog.
                AccountManager.getInstance().setLoggedIn(false);
                WebSocketManager.getInstance().restart();

                Activity activity = ChatApp.getCurrentActivity().get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // The dialog is placed on the current top activity, not necessarily this one. Its
                // two buttons are the only way out: one reloads the user info and reconnects, the
                // other opens login.
                Dialog dialog = DialogUtil.showDialog(activity,
                        com.lormedex.calridex.R.string.rongcloud_user_online_tip,
                        com.lormedex.calridex.R.string.rongcloud_user_relogin,
                        com.lormedex.calridex.R.string.rongcloud_user_logout,
                        (dialog1, which) -> refreshUserInfo(),
                        (dialog1, which) -> LoginHelper.startLogin(ChatMainActivity.this, true));
                // Touching outside and the back key cannot close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        });
        registerReceiver(userOffLineReceiver, intentFilter);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        onMyInfoLoaded((UserInfoConfig) o);
                    }

                    private void onMyInfoLoaded(UserInfoConfig config) {
                        // After a relogin the IM connection is set up again first. Then the
                        // account is marked logged in and calls are re-initialised.
                        connectRongCloud();

                        AccountManager.getInstance().setLoggedIn(true);
                        CallManager.getInstance().init();
                    }
                });
    }

    /**
     * 注销广播监听
     */
    private void unregisterReceivers() {
        try {
            if (userOffLineReceiver != null)
                unregisterReceiver(userOffLineReceiver);

            if (customerServiceReceiver != null)
                unregisterReceiver(customerServiceReceiver);

            if (onePixelReceiver != null)
                unregisterReceiver(onePixelReceiver);
        } catch (Exception e) {
            Logger.info("mmmmm", e.getMessage());
        }
    }


    /**
     * 注册登录状态改变广播
     */
    private void registerLoginStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setCallback(new LoginStatusChangeReceiver.Callback() {

            @Override
            public void loginChange(int type) {
                LogUtil.debug(TAG, "LoginStatusChangeReceiver loginChange type " + type);
                // Type 1 connects to the IM server. Any other type logs out and clears the badge.
                if (type == 1) {
                    connectRongCloud();
                } else {
                    logoutRongCloud();
                }
            }
        });
        mActivity.registerReceiver(loginStatusReceiver, intentFilter);
    }

    private void showMakeFriendDialog() {
        // Stops a second make-friend dialog from opening while one is showing, and avoids showing
        // on a closing activity.
        if (liveWebDialog != null && liveWebDialog.isShowing())
            return;

        if (isFinishing() || isDestroyed()) return;
        Logger.info(TAG, "空的Dialog 或者Dialog 未展示");

        liveWebDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), -1);

        liveWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        liveWebDialog.setWebListener(new LiveFullWebViewDialog.OnWebListener() {
            @Override
            public void showWebError(String error) {

            }

            @Override
            public void handleFamilyCallback(String event, String action, String data) {
            }
        });

        // Dismissing this dialog advances the serial dialog queue. It is the daily-sign entry,
        // opened from showDaySignDialog.
        liveWebDialog.setOnDismissListener(dialog -> postDialogDismissed(dialog));
    }

    private static void postDialogDismissed(DialogInterface dialog) {
        Logger.info("mmmm", "发送下一个事件431");
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }

    /**
     * 注销登录状态改变广播
     */
    private void unregisterLoginStatusReceiver() {
        if (loginStatusReceiver != null) {
            mActivity.unregisterReceiver(loginStatusReceiver);
        }
    }

    /**
     * 融云连接回调
     */
    private ChatMainActivity.RongConnectCallback connectCallback;

    /**
     * Static with a weak reference so that the IM SDK holding this callback does not keep a
     * destroyed activity alive. Each callback returns early once the activity is gone.
     */
    private static class RongConnectCallback extends RongIMClient.ConnectCallback {

        private WeakReference<ChatMainActivity> activityRef;

        public RongConnectCallback(ChatMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTokenIncorrect() {
            Logger.info("ChatMainActivity", "rongCloudConnect onTokenIncorrect", true);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            ToastUtil.showToast("token无效");
        }

        @Override
        public void onSuccess(String userId) {
            Logger.info("ChatMainActivity", "rongCloudConnect onSuccess", true);

            // Sticky, so subscribers that register after the connection still get the event.
            EventBus.getDefault().postSticky(new RongConnectedEvent());
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Logger.info("ChatMainActivity", "rongCloudConnect onError : " + errorCode.getValue(), true);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // A redirect error is not shown to the user. Every other error code gets a toast.
            if (errorCode != RongIMClient.ErrorCode.RC_CONN_REDIRECTED) {
                ToastUtil.showToast("连接失败：" + errorCode);
            }

            // After any error, including a redirect, the unread count is reloaded 3 seconds later.
            activityRef.get().scheduleUnreadCountRefresh();
        }
    }

    public void connectRongCloud() {
        Logger.debug(TAG, "rongCloudConnect");
        // Without a token no connection is attempted, so unread counts are not loaded from the
        // server either.
        if (UserInfoConfig.getInstance().ryToken == null) {
            Logger.info(TAG, "rongCloudConnect ryToken is null", true);
            return;
        }

        // The current user's profile is set only when none is set yet, so later profile edits do
        // not replace it here.
        if (RongManager.getInstance().getUserInfo() == null) {
            String id = UserInfoConfig.getInstance().id;
            String faceUrl = UserInfoConfig.getInstance().headPic;
            String nickname = UserInfoConfig.getInstance().nickname;
            RongManager.getInstance().setUserInfo(id, nickname, faceUrl);
        }

        RongManager.getInstance().connect(UserInfoConfig.getInstance().ryToken, connectCallback);
    }

    private void logoutRongCloud() {
        RongIMClient.getInstance().logout();
        // Calls the sticky handler directly with 0, which hides the message badge and sets the
        // launcher badge to 0 plus any newMessageNum.
        onEventMainThread(new UnreadCountEvent(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Customer-service unread count goes to the "me" tab dot on every resume, as well as from
        // the broadcast.
        int unreadMsgCount = ZCSobotApi.getUnReadMessage(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        com.orhanobut.logger.Logger.t("sobot").d("onResume 未读消息数: " + unreadMsgCount);
        updateMeTabBadge(unreadMsgCount);
        inForeground = true;
        // Set inForeground before draining the queue so dialogs held back in the background can
        // show now.
        showNextDialog();
        // onPause may have stopped location when no app screen was in front. This restarts it.
        if (!locationRunning) {
            startLocation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.info(TAG, "onNewIntent.");
        // When isFinish is set, the process is killed here and none of the steps below run.
        finishIfRequested(intent);
        WebSocketManager.getInstance().restart();
        CallManager.getInstance().init();
        handleJumpIntent(intent);
        handleFamilyApplyJump(intent);
        super.onNewIntent(intent);
    }

    private void handleFamilyApplyJump(Intent intent) {
        boolean gotoApply = intent.getBooleanExtra(EXTRA_JUMP_FAMILY_APPLY, false);
        if (gotoApply) {
            Intent intent1 = new Intent(mActivity, FamilyApplyActivity.class);
            mActivity.startActivity(intent1);
        }
    }


    private void handleJumpIntent(Intent intent) {
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String jumpData = intent.getStringExtra(EXTRA_JUMP_DATA);
        Logger.debug("jjj", "jumpType = " + jumpType + "  roomId = " + jumpData);
        // A room jump needs a non-empty room id in EXTRA_JUMP_DATA. Otherwise the intent is
        // ignored.
        if (jumpType == JUMP_TYPE_ROOM && !TextUtils.isEmpty(jumpData)) {
            RoomChatActivity.Companion.start(this, jumpData);
        } else if (jumpType == JUMP_TYPE_MESSAGE) {
            // The message tab is selected 600 ms after the intent arrives, not right away.
            runDelayed(() -> selectMessageTab(), 600L);
        }
    }

    private void selectMessageTab() {
        switchFragment(messageTabIndex);
        tabWidget.setCurrentTab(messageTabIndex);
    }

    private void finishIfRequested(Intent intent) {
        if (intent == null) return;
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        if (isFinish) {
            finish();
            // Killing the process ends every screen and service in it, not only this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 青少年模式变化时切换直播Tab的Fragment
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TeenModeEvent event) {
        Fragment liveFragment = fragmentManager.findFragmentByTag(getLiveTag());
        Fragment teenFragment = fragmentManager.findFragmentByTag(getTeenTag());
        Fragment antiFragment = fragmentManager.findFragmentByTag(getAntiTag());

        // One transaction per event. Each branch hides the other two live-tab variants (live,
        // teen, anti). It adds or shows its own variant only when the live tab is current;
        // otherwise that variant is created on the next switch to the live tab.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 1002 shows the teen variant and also selects the live tab. 1001 shows the normal live
        // fragment. 1003 shows the anti-addiction fragment and sets antiAddictionMode. 1004 shows
        // the teen fragment from its router path.
        if (event.type == 1002) {
            antiAddictionMode = false;

            if (liveFragment != null && liveFragment.isAdded() && !liveFragment.isHidden()) {
                ft.hide(liveFragment);
            }

            if (antiFragment != null && antiFragment.isAdded() && !antiFragment.isHidden()) {
                ft.hide(antiFragment);
            }

            // Tags use liveTabIndex, so the three variants can sit in the container at the same
            // time and are told apart only by tag.
            if (currentTabIndex == liveTabIndex) {
                if (teenFragment == null) {
                    Fragment createdFragment = findOrCreateFragment(liveTabIndex, fragmentManager);
                    ft.add(R.id.cal_frame_layout, createdFragment, getTeenTag());
                } else {
                    if (teenFragment.isAdded() && teenFragment.isHidden())
                        ft.show(teenFragment);
                }
            }

            // Allowing state loss lets this commit run even when the event arrives after
            // onSaveInstanceState.
            ft.commitAllowingStateLoss();

            // Guard for layouts without a live tab, where liveTabIndex stays -1.
            if (liveTabIndex >= 0) {
                tabWidget.setCurrentTab(liveTabIndex);
            }
        } else if (event.type == 1001) {
            antiAddictionMode = false;
            if (teenFragment != null && teenFragment.isAdded() && !teenFragment.isHidden()) {
                ft.hide(teenFragment);
            }
            if (antiFragment != null && antiFragment.isAdded() && !antiFragment.isHidden()) {
                ft.hide(antiFragment);
            }

            if (currentTabIndex == liveTabIndex) {
                if (liveFragment == null) {
                    Fragment createdFragment = findOrCreateFragment(liveTabIndex, fragmentManager);
                    ft.add(R.id.cal_frame_layout, createdFragment, getLiveTag());
                } else {
                    if (liveFragment.isAdded() && liveFragment.isHidden()) {
                        ft.show(liveFragment);
                    }
                }
            }
            ft.commitAllowingStateLoss();
        } else if (event.type == 1003) {
            // This flag makes getLiveTabTag return the anti tag while teen mode is on.
            antiAddictionMode = true;
            if (teenFragment != null && teenFragment.isAdded() && !teenFragment.isHidden()) {
                ft.hide(teenFragment);
            }

            if (liveFragment != null && liveFragment.isAdded() && !liveFragment.isHidden()) {
                ft.hide(liveFragment);
            }

            if (currentTabIndex == liveTabIndex) {
                if (antiFragment == null) {
                    antiFragment = (Fragment) ARouter.getInstance().build("/teen/teen_mode_anti").navigation();
                    ft.add(R.id.cal_frame_layout, antiFragment, getAntiTag());
                } else {
                    if (antiFragment.isAdded() && antiFragment.isHidden()) {
                        ft.show(antiFragment);
                    }
                }
            }
            ft.commitAllowingStateLoss();
        } else if (event.type == 1004) {
            antiAddictionMode = false;
            if (antiFragment != null && antiFragment.isAdded() && !antiFragment.isHidden()) {
                ft.hide(antiFragment);
            }
            if (liveFragment != null && liveFragment.isAdded() && !liveFragment.isHidden()) {
                ft.hide(liveFragment);
            }

            if (currentTabIndex == liveTabIndex) {
                if (teenFragment == null) {
                    teenFragment = (Fragment) ARouter.getInstance().build("/teen/teen_mode").navigation();
                    ft.add(R.id.cal_frame_layout, teenFragment, getTeenTag());
                } else {
                    if (teenFragment.isAdded() && teenFragment.isHidden()) {
                        ft.show(teenFragment);
                    }
                }
            }

            ft.commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RecordVoiceEvent event) {
        RecordVoiceActivity.start(mActivity, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RefreshEvent event) {
        if (withdrawTipView != null && withdrawTipView.getVisibility() == View.VISIBLE) {
            mActivity.getSharedPreferences(ChatMainActivity.class.getSimpleName(), MODE_PRIVATE).edit()
                    .putBoolean(WITHDRAW_KEY, true).apply();
            withdrawTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowWithdrawTipEvent event) {
        if (withdrawTipView != null) {
            showWithdrawTip(withdrawTipView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditBaseInfoEvent event) {
        ArrayList<BaseInfoModel.BaseInfo> baseInfos = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.start(mActivity, 0, baseInfos);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenUserEvent event) {
        UserPageHelper.open(this, event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowTipEvent event) {
        String message = event.getMessage();
        if (AppConfig.getInstance().isCheckMode() || TextUtils.isEmpty(message)) return;
        TipDialogUtil.show(this, message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        int count = event.count;
        Logger.verbose(TAG, "IMUnreadCountEvent count:" + count);

        // Above 100, the badge is redrawn only if it is not already at "99+". At 100 or below it
        // is always redrawn. Example: 150 → "99+" and the flag is set; 160 → skipped; 50 → "50"
        // and the flag is cleared.
        if (count > 100) {
            if (!unreadOverflow) {
                Logger.verbose(TAG, "IMUnreadCountEvent unSet");
                updateMessageBadge(count);
            }
        } else {
            Logger.verbose(TAG, "IMUnreadCountEvent count <= 100");
            unreadOverflow = false;
            updateMessageBadge(count);
        }
    }

    private void updateMessageBadge(int count) {
        // The badge view is found by child position, so tabs must be added in index order (see
        // setupTabs).
        TextView textView = tabWidget.getChildAt(messageTabIndex).findViewById(R.id.pop_number);
        // Extra new-message count from the user config is added to the IM unread count. Example:
        // 98 + 5 = 103 shows "99+".
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            count += UserInfoConfig.getInstance().newMessageNum;
        }

        // The launcher icon badge gets the combined count even when logged out. Only the in-app
        // badge is hidden then.
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(ToastUtil.getContext(), count);
        Logger.info("mmmm", "小红点607:" + count);

        if (AccountManager.getInstance().loggedIn) {
            // The flag follows the displayed count, which includes newMessageNum. So a raw count
            // of 100 or less can still set it.
            unreadOverflow = count > 99;
            textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            textView.setText(count > 99 ? "99+" : count + "");
        } else {
            unreadOverflow = false;
            textView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallMessageEvent event) {
        Logger.info(TAG, "现在显示的index:" + currentTabIndex + "messageIndex:" + messageTabIndex + "topActivity:"
                + String.valueOf(ChatApp.getCurrentActivity().get()));

        com.orhanobut.logger.Logger.d("通话事件，是否要更新亲密值：" + event.getIntimacy());

        CustomerMessage callMessage;
        // The intimacy flag passed to the message is true only when the event carries a value of 0
        // or more.
        if (event.isVideo()) {//判断是不是视频通话
            callMessage = CustomerMessage.obtainVideo(event.getContent(), event.getIntimacy(), event.getIntimacy() >= 0,
                    event.getCallStatus(), event.getDuration());
        } else {
            callMessage = CustomerMessage.obtainAudio(event.getContent(), event.getIntimacy(), event.getIntimacy() >= 0,
                    event.getCallStatus(), event.getDuration());
        }

        // When the current user placed the call, it is stored as an outgoing message in the
        // receiver's conversation. Otherwise it is stored as incoming in the sender's
        // conversation, with the sender as both target and sender.
        if (UserInfoConfig.getInstance().id.equals(event.getSenderId())) {
            RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE,
                    event.getReceiverId(), Message.SentStatus.SENT, callMessage, new RongIMClient.ResultCallback() {

                        @Override
                        public void onSuccess(Object message) {
                            onInserted((Message) message);
                        }

                        private void onInserted(Message message) {
                            // A negative intimacy means no update is made. Refresh events are
                            // posted either way once the insert succeeds.
                            if (event.getIntimacy() >= 0) {
                                conversationProvider.updateIntimacy(message, event.getIntimacy());
                            }
                            EventBus.getDefault().post(new MessageInsertedEvent(message));
                            EventBus.getDefault().post(new ConversationRefreshEvent(message, 0));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        } else {
            RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,
                    event.getSenderId(), event.getSenderId(), new Message.ReceivedStatus(0), callMessage,
                    new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object message) {
                            onInserted((Message) message);
                        }

                        private void onInserted(Message message) {
                            if (event.getIntimacy() >= 0) {
                                conversationProvider.updateIntimacy(message, event.getIntimacy());
                            }
                            EventBus.getDefault().post(new MessageInsertedEvent(message));
                            EventBus.getDefault().post(new ConversationRefreshEvent(message, 0));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        }

        // Runs right after the insert is requested. It may finish before the insert callback.
        RongManager.getInstance().refreshUnreadCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("ChatMainActivity", "onPause");

        // Location stops only when the app-wide foreground count is zero, so moving between the
        // app's own screens keeps it running.
        if (BaseApp.foregroundCount == 0) {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationRunning = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, non-reward dialogs stay queued until onResume.
        inForeground = false;
        MatchGuideManager.getInstance().check(this);
    }

    @Override
    protected void onDestroy() {
        DynamicPublisher.getInstance().release();

        // Fragments are removed and the IM connection is dropped before super.onDestroy, while the
        // fragment manager still belongs to a live host.
        removeAllFragments();
        RongIMClient.getInstance().disconnect();

        super.onDestroy();

        unregisterLoginStatusReceiver();

        unregisterReceivers();

        unregisterConnectivityReceiver();

        destroyLocation();

        // Drops pending handler messages so delayed work does not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        destroyed = true;

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        // Every EventBus subscription, including the sticky unread handler, ends here. It was
        // registered in initData.
        EventBus.getDefault().unregister(this);
        MessageBus.getInstance().unregister(this);
        AppDatabase.getInstance().release();

        DynamicManager.getInstance().release();

        RongCache.clear();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntimacy();

        rewardHelper = ChatApi.getInstance();
        updateRepository = new UpdateRepository();
        //链接融云
        connectRongCloud();
        Intent intent = getIntent();
        initAppUtils();
        // Runs after the tabs exist. It hides fragments restored by the system and selects the
        // first tab.
        hideRestoredFragments(savedInstanceState);

        loadUserInfo();
        fetchMFConfig();
        startLocation();
        registerConnectivityReceiver();
        registerSobotReceiver();
        checkAppUpdate(intent);
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        // Counts entries into the main screen. Each initData adds one.
        UserInfoConfig.getInstance().updateEnterAppCount(++enterAppCount);

        // Registration comes after the work above, so sticky events such as the unread count and
        // IM connected are delivered here on registration.
        EventBus.getDefault().register(this);

        // 2s 后加入签到弹窗
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.info("mmmm", "塞入下一个事件643");
                        // The daily-sign entry joins the queue 2 s after start, the
                        // heart-recommend entry at 3 s, and the match guide check runs at 5 s.
                        // Entries queued by network replies may land between them.
                        dialogEventQueue.offer(new DaySignDialogEvent());
                        showNextDialog();
                    }
                });

        // 3s 后加入心动推荐弹窗
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dialogEventQueue.offer(new HeartDialogEvent());
                        showNextDialog();
                    }
                });

        // Runs the same guide check that onStop runs.
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> {
                    MatchGuideManager.getInstance().check(ChatMainActivity.this);
                });

        // Handles the launch intent. Intents arriving later come through onNewIntent.
        handleJumpIntent(intent);
        handleFamilyApplyJump(intent);
        RongPreloader.getInstance().start();
    }

    private void initIntimacy() {
        new IntimacyWatcher().watch(this);
    }

    /**
     * 注册客服未读消息广播
     */
    private void registerSobotReceiver() {

        // Checks the customer-service connection before listening for its unread broadcasts, for
        // the current user's beautyId.
        ZCSobotApi.checkIMConnected(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        // 动态注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        customerServiceReceiver = new CustomerServiceUnReadReceiver();
        registerReceiver(customerServiceReceiver, intentFilter);
    }


    /**
     * 收到未读客服消息，修改Tab 显示小红点
     */
    public class CustomerServiceUnReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing count is taken as 0, which hides the dot.
            int unReadCount = intent.getIntExtra("noReadCount", 0);
            String content = intent.getStringExtra("content");
            String beautyId = UserInfoConfig.getInstance().beautyId;
            com.orhanobut.logger.Logger.t("Sobot").d(beautyId + " - tab 广播 未读客服消息数：" + unReadCount);
            com.orhanobut.logger.Logger.t("Sobot").d(beautyId + " - tab 广播 未读客服消息：" + content);
            updateMeTabBadge(unReadCount);
        }
    }

    /**
     * 更新我的Tab角标
     *
     * @param count
     */
    private void updateMeTabBadge(int count) {
        View tabView = tabWidget.getChildAt(meTabIndex);
        // Returns quietly when the tab row has no view at meTabIndex, for example before setupTabs
        // or when the index is out of range.
        if (tabView == null) return;

        TextView textView = tabView.findViewById(R.id.pop_number);
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        // The tag marks the badge as already reshaped into a dot. Later calls only change its
        // visibility.
        if (textView.getTag() != null) {
            return;
        }

        textView.setTag(true);
        textView.setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The number badge becomes an 8dp dot with no text, 2dp from the right and 6dp from the
        // top.
        params.height = params.width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F);
        params.leftMargin = 0;
        params.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F);
        params.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6.0F);
        textView.setLayoutParams(params);
    }

    /**
     * 返回键时回到桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // connections stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * 检查版本更新
     */
    public void checkAppUpdate(Intent intent) {
        updateRepository.checkUpdate()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        onVersionResponse((UpdateInfo) o);
                    }

                    public void onVersionResponse(UpdateInfo response) {
                        Integer remoteVersionCode = response.versionCode;
                        // A reply without a version code shows nothing.
                        if (remoteVersionCode == null) return;
                        //获取App版本信息
                        int localVersion = ToastUtil.getVersionCode(ToastUtil.getContext());
                        // The update screen opens only when the server version code is strictly
                        // greater than the installed one.
                        if (remoteVersionCode.intValue() > localVersion) {
                            String fixLog = response.fixLog;
                            // updateFlag is kept for later. ApkDownloadEvent does nothing while it
                            // is 1. It starts at 2 before any reply arrives.
                            updateFlag = Integer.parseInt(response.forceType);
                            String responseLastVersion = response.lastVersion;
                            String responseUrl = response.downloadUrl;
                            Bundle bundle = new Bundle();
                            bundle.putInt("responseFP", updateFlag);
                            bundle.putString("responseLastVersion", responseLastVersion);
                            bundle.putString("responseUrl", responseUrl);
                            bundle.putString("fixLog", fixLog);
                            // The size passed to the update screen is a fixed string, not read
                            // from the reply.
                            bundle.putString("fileSize", "10.2M");
                            AppUpdateActivity.start(mActivity, bundle);
                        }
                    }

                    @Override
                    protected boolean onApiError(ApiException exception) {
                        return false;
                    }
                });
    }


    // 基础的配置文件
    private void fetchMFConfig() {
        LoginRepository.getInstance().getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleMFConfig((MFConfig) o);
                    }

                    public void handleMFConfig(MFConfig config) {
                        //   基础的兴趣内容下载
                        if (!TextUtils.isEmpty(config.baseInfo)) {
                            // The local file name comes from the URL, so a new URL means a new
                            // download, and an existing file with that name is never downloaded
                            // again.
                            String dstName = FileNameUtil.fromUrl(config.baseInfo);

                            // External files dir can be null when storage is not available. The
                            // download is then skipped.
                            File saveDir = BaseApp.appContext.getExternalFilesDir(null);
                            if (saveDir != null) {
                                String saveFile = saveDir.getAbsolutePath() + File.separator + dstName;
                                if (!new File(saveFile).exists()) {
                                    //下载
                                    downloadBaseInfoFile(config.baseInfo, saveFile);
                                }
                            }
                        }

                        // Posted whether or not a download was started or finished.
                        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
                    }
                });
    }

    /**
     * 下载文件
     *
     * @param downloadFileUrl
     * @param downloadFilePath
     */
    private void downloadBaseInfoFile(String downloadFileUrl, String downloadFilePath) {
        ChatApi.getInstance().downloadFile(downloadFileUrl, downloadFilePath)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        onDownloaded((File) o);
                    }

                    public void onDownloaded(File file) {

                    }
                });
    }

    /**
     * 获取最新个人信息
     */
    private void loadUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .doOnNext(new Consumer<UserInfoConfig>() {
                    @Override
                    public void accept(UserInfoConfig config) throws Exception {
                        // Index 0 appends the default reward list to the end of the dialog queue.
                        fetchRewardList(0);

                        // When the profile needs a picture, the avatar upload screen opens on
                        // every load of the user info.
                        if (config.needPic) {
                            UploadAvatarActivity.start(mActivity);
                        }

                        // The withdraw tip is tried 3 s after the view is posted. showWithdrawTip
                        // still applies its own once-only rule.
                        if (config.notifyCheckout == 1) {
                            View tvCanWithdrawTips = mActivity.findViewById(R.id.tvCanWithdrawTips);
                            tvCanWithdrawTips.postDelayed(() -> showWithdrawTipOnView(tvCanWithdrawTips), 3000L);
                        }
                    }
                }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SilentObserver());
    }

    private void showWithdrawTipOnView(View tvCanWithdrawTips) {
        showWithdrawTip(tvCanWithdrawTips);
    }

    /**
     * 获取奖励列表并加入弹窗队列
     *
     * @param index 0-默认
     */
    private void fetchRewardList(int index) {
        ChatApi.getInstance().getRewardList(index)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        onRewardListLoaded((RewardShowBean) o);
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        // A failed request still tries the queue, so entries waiting on the reward
                        // reply are not held up.
                        showNextDialog();
                    }

                    public void onRewardListLoaded(RewardShowBean showBean) {
                        if (showBean != null && showBean.list.size() > 0) {
                            // Rewards for a given task go before everything already queued. The
                            // default list goes at the end.
                            if (index != 0) {
                                // 指定任务的奖励插入到队列最前面
                                Logger.info("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                                // A new queue is filled head first and then drained from the old
                                // one, which keeps the old order behind the new head.
                                LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
                                queue.offer(new RewardDialogEvent(showBean, false));

                                Object o = dialogEventQueue.poll();
                                while (o != null) {
                                    queue.offer(o);
                                    o = dialogEventQueue.poll();
                                }

                                dialogEventQueue = queue;
                            } else {
                                Logger.info("mmmm", "塞入下一个事件854");
                                dialogEventQueue.offer(new RewardDialogEvent(showBean, false));
                            }
                        }

                        // Called even when the list is empty or null, to keep the queue moving.
                        showNextDialog();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnSerialDialogDismissEvent event) {
        Logger.info("mmmm", "下一个事件755");
        // The next dialog waits 500 ms after a dismissal. The busy flag stays set until then, so
        // nothing else shows in between.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> {
                    dialogShowing = false;
                    showNextDialog();
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallLog event) {
        // A call log event closes any reward or task dialog on screen and forgets it.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        currentDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowNotificationDialogEvent event) {
        Logger.info("mmmm", "塞入下一个事件763");
        dialogEventQueue.offer(new NotificationDialogEvent());
        showNextDialog();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMakeMoneyDialogEvent event) {
        Logger.info("mmmm", "塞入下一个事件770");
        dialogEventQueue.offer(new MakeMoneyDialogEvent());
        showNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowAutoSayHiDialogEvent event) {
        Logger.info("mmmm", "塞入下一个事件760");
        dialogEventQueue.offer(new AutoSayHiDialogEvent());
        showNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMatchGuideDialogEvent event) {
        // Same front-insert as in fetchRewardList. Ignored once the activity is closing.
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            // 匹配引导插入到队列最前面
            LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
            queue.offer(new ShowMatchGuideDialogEvent());
            Object o = dialogEventQueue.poll();
            while (o != null) {
                queue.offer(o);
                o = dialogEventQueue.poll();
            }
            dialogEventQueue = queue;
            showNextDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RewardDialogEvent redPacket) {
        Logger.info("mmmm", "塞入下一个事件960");
        // Non-normal rewards are always queued. Normal-task rewards are queued once per taskIds
        // value.
        if (!redPacket.isNormalTask()) {
            dialogEventQueue.offer(redPacket);
            showNextDialog();
        } else if (handledTaskIds.contains(redPacket.getRewardBean().taskIds)) {
            return;
        } else {
            dialogEventQueue.offer(redPacket);
            showNextDialog();
            handledTaskIds.add(redPacket.getRewardBean().taskIds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicTabEvent event) {
        tabWidget.setCurrentTab(dynamicTabIndex);
    }

    // 依次展示队列中的弹窗，同一时间只展示一个
    private void showNextDialog() {
        // Only one serial dialog at a time. The flag is cleared only by the
        // OnSerialDialogDismissEvent handler or by the unknown-type branch below.
        if (dialogShowing) return;
        // peek before poll lets a non-reward entry stay at the head while the app is in the
        // background.
        Object nextEvent = dialogEventQueue.peek();
        if (nextEvent == null) return;
        // Reward dialogs may show in the background. They go to the current top activity, or are
        // skipped if there is none.
        if (!(nextEvent instanceof RewardDialogEvent) && !inForeground) {
            return;
        }

        // The second null check covers the queue reference being replaced between peek and poll.
        nextEvent = dialogEventQueue.poll();
        if (nextEvent == null) return;

        // Every branch below must either show something that later posts
        // OnSerialDialogDismissEvent, or post it right away. Otherwise the flag stays true and the
        // queue stops.
        dialogShowing = true;

        if (nextEvent instanceof RewardDialogEvent) {
            // In check mode, reward, heart, make-money and auto-say-hi entries are dropped by
            // posting the dismiss event at once.
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示红包");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return;
            }

            RewardDialogEvent rewardEvent = (RewardDialogEvent) nextEvent;
            if (rewardEvent.isNormalTask()) {
                showChatNormalDialog(rewardEvent.getRewardBean().taskIds);
            } else {
                showRewardDialog(rewardEvent.getRewardBean().taskIds, rewardEvent.getRewardBean().list);
            }
        } else if (nextEvent instanceof DaySignDialogEvent) {
            showDaySignDialog();
        } else if (nextEvent instanceof HeartDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return;
            } else {
                postHeartDialogEvent();
            }
        } else if (nextEvent instanceof NotificationDialogEvent) {
            showNotificationDialog();
        } else if (nextEvent instanceof MakeMoneyDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return;
            } else {
                postMakeMoneyEvent();
            }
        } else if (nextEvent instanceof AutoSayHiDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return;
            } else {
                postAutoSayHiEvent();
            }
        } else if (nextEvent instanceof ShowMatchGuideDialogEvent) {
            CardAnimationFirstActivity.start(mActivity);
        } else {
            // Unknown entries are dropped and the next one is tried at once, without the 500 ms
            // delay.
            dialogShowing = false;
            showNextDialog();
        }
    }

    private void postAutoSayHiEvent() {
        EventBus.getDefault().post(new OpenAutoSayHiEvent());
    }

    private void postMakeMoneyEvent() {
        EventBus.getDefault().post(new OpenMakeMoneyEvent());
    }

    private void showNotificationDialog() {
        InstallPermissionDialogs.showNotificationDialog(mActivity);
    }

    private void postHeartDialogEvent() {
        EventBus.getDefault().post(new OpenHeartRecommendEvent());
    }

    private void showChatNormalDialog(String taskId) {
        // With no current activity the entry is dropped and the queue moves on.
        if (ChatApp.getCurrentActivity().get() == null) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        ARouter.getInstance().navigation(ChatNormalService.class)
                .showTaskDialog(ChatApp.getCurrentActivity().get(), taskId, new DialogStateListener() {
            @Override
            public void onDismiss() {
                currentDialog = null;

                Logger.info("mmmm", "发送下一个事件1044");
                // Dismissal is what advances the queue. onCancel below only forgets the dialog.
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            }

            @Override
            public void onCancel() {
                currentDialog = null;
            }

            @Override
            public void onShow(@NotNull CommonDialog dialog) {
                currentDialog = dialog;
            }
        });
    }

    private void showRewardDialog(String taskId, List<RewardShowBean.RewardList> list) {
        if (ChatApp.getCurrentActivity().get() == null) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        ARouter.getInstance().navigation(ChatNormalService.class)
                .showRewardDialog(ChatApp.getCurrentActivity().get(), taskId, list, new DialogStateListener() {
                    @Override
                    public void onDismiss() {
                        currentDialog = null;
                        Logger.info("mmmm", "发送下一个事件838");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }

                    @Override
                    public void onCancel() {
                        currentDialog = null;
                    }

                    @Override
                    public void onShow(@NotNull CommonDialog dialog) {
                        currentDialog = dialog;
                    }
                });
    }


    private void showDaySignDialog() {
        // The make-friend web dialog opens only when daily sign is enabled and the user is not yet
        // marked signed. It is marked right away, not on dismiss.
        if (UserInfoConfig.getInstance().daySign && !ChatApi.getInstance().isDaySigned(UserInfoConfig.getInstance().id)) {
            showMakeFriendDialog();
            ChatApi.getInstance().saveDaySigned(UserInfoConfig.getInstance().id);
        } else {
            Logger.info("mmmm", "发送下一个事件858");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    /**
     * 根据配置计算各Tab的位置并添加Tab
     */
    private void setupTabs() {
        // The friend tab is always position 0. The live or dating tab (never both) takes 1, then
        // dynamic, then message, then me. Example: live shown and dynamic shown → live 1, dynamic
        // 2, message 3, me 4. Check mode → message 1, me 2.
        friendTabIndex = 0;
        TabIndexes.setFriendTabIndex(friendTabIndex);
        boolean checkMode = AppConfig.getInstance().isCheckMode();
        int index = 1;
        if (!checkMode) {
            // Live wins only when the dating tab is off. Dating needs both datingTab and dating.
            if (AppConfig.getInstance().showLiveMenu && !AppConfig.getInstance().datingTab) {
                liveTabIndex = 1;
                index = 2;
            } else if (AppConfig.getInstance().datingTab && AppConfig.getInstance().dating) {
                datingTabIndex = 1;
                index = 2;
            }
            if (AppConfig.getInstance().showDynamicModel()) {
                dynamicTabIndex = index;
                index++;
            }
        }
        int meIndex = index + 1;
        messageTabIndex = index;
        TabIndexes.setMessageTabIndex(messageTabIndex);
        meTabIndex = meIndex;
        // The addTab order below must match the indices computed above, because badges are found
        // with getChildAt(index).
        tabWidget.removeAllViews();
        tabWidget.addTab(R.drawable.btn_friends_selector, R.string.main_chat, friendTabIndex,
                R.color.a_text_chat_tab_friend);
        // These conditions must stay the same as the ones that set the indices, or tabs and
        // indices drift apart.
        if (!AppConfig.getInstance().isCheckMode()) {
            if (AppConfig.getInstance().showLiveMenu && !AppConfig.getInstance().datingTab) {
                tabWidget.addTab(R.drawable.btn_live_selector, R.string.main_live, liveTabIndex,
                        R.color.a_text_chat_tab_live);
            } else if (AppConfig.getInstance().datingTab && AppConfig.getInstance().dating) {
                tabWidget.addTab(R.drawable.btn_dating_selector, R.string.main_dating, datingTabIndex,
                        R.color.a_text_chat_tab_dating);
            }
            if (AppConfig.getInstance().showDynamicModel()) {
                tabWidget.addTab(R.drawable.btn_dynamic_selector, R.string.dynamic, dynamicTabIndex,
                        R.color.a_text_chat_tab_dynamic);
            }
        }
        tabWidget.addTab(R.drawable.btn_news_selector, R.string.main_message, messageTabIndex,
                R.color.a_text_chat_tab_chat);
        tabWidget.addTab(R.drawable.btn_me_selector, R.string.main_me, meTabIndex,
                R.color.a_text_chat_tab_me);
        initTabChangedListener();
    }

    private void hideRestoredFragments(Bundle savedInstanceState) {
        // After the activity is recreated the fragment manager restores every tab fragment as
        // visible. Hiding them all leaves only the tab selected next.
        if (savedInstanceState != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        tabWidget.setCurrentTab(0);
    }

    private void initTabChangedListener() {
        tabChangedListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // Example: two taps on the same tab at 1000 ms and 1150 ms → the second is
                // ignored. Taps on the message tab always go through.
                Logger.info(TAG, "onTabChanged:" + index);
                // 200ms 内重复点击同一个Tab不处理（消息Tab除外）
                if (index == lastSelectedTab && System.currentTimeMillis() - lastTabChangeTime < 200L
                        && index != messageTabIndex) {
                    return;
                }
                lastSelectedTab = index;
                lastTabChangeTime = System.currentTimeMillis();
                LogUtil.info("ChatMainActivity", "onTabChange :" + index);
                if (index == liveTabIndex) {
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }
                // The fragment being left is told it is hidden before the login check, so it is
                // told even when the switch is then stopped for login.
                Fragment lastFragment = fragmentManager.findFragmentByTag(getFragmentTag(currentTabIndex));
                if (lastFragment != null && lastFragment instanceof TabFragmentCallback) {
                    ((TabFragmentCallback) lastFragment).onTabHide();
                }
                // The me tab needs a login. The login screen opens and the current tab and
                // fragment stay as they were.
                if (index == meTabIndex && !AccountManager.getInstance().loggedIn) {
                    LoginHelper.startLoginForResult(ChatMainActivity.this, true, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                // Re-tapping the current tab only notifies its fragment. The live tab still runs
                // switchFragment so it can swap between the live, teen and anti variants.
                if (index == currentTabIndex) {
                    Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(index));
                    if (fragment != null) {
                        if (fragment instanceof TabFragmentCallback) {
                            ((TabFragmentCallback) fragment).onTabReselect();
                        }
                        if (index != liveTabIndex) {
                            return;
                        }
                    }
                }
                if (index == messageTabIndex) {
                    MobclickAgent.onEvent(ChatApp.appContext, "switchMessage");
                }
                switchFragment(index);
                // Updated after the switch, so switchFragment still sees the old index (-1 on the
                // first call).
                currentTabIndex = index;
                // The me tab draws under the status bar. Every other tab restores the default
                // status bar setup.
                if (index == meTabIndex && meTabIndex >= 0) {
                    ImmersionBar.with(ChatMainActivity.this).fitsSystemWindows(false).init();
                    Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(index));
                    if (fragment != null && fragment instanceof UserFragment) {
                        ((UserFragment) fragment).refresh();
                    }
                } else {
                    setupStatusBar();
                }
            }
        };
        tabWidget.setOnTabChangedListener(tabChangedListener);
    }

    private String getFragmentTag(int index) {
        if (index == friendTabIndex) {
            // The friend tab tag includes the user's sex, so a change of sex makes a new fragment.
            // Example: sex 1 at index 0 → "MainFragment_1_0". Other tabs: index 3 →
            // "MainFragment_3".
            return String.format("MainFragment_%s", UserInfoConfig.getInstance().sex + "_" + index);
        }
        if (index == liveTabIndex) {
            return getLiveTabTag();
        }
        return String.format("MainFragment_%s", index);
    }

    private String getLiveTabTag() {
        // With teen mode on, the tag is anti or teen depending on antiAddictionMode. With teen
        // mode off, it is the normal live tag.
        return AccountManager.getInstance().teenModeOn ? antiAddictionMode ? getAntiTag() : getTeenTag() : getLiveTag();
    }

    private String getLiveTag() {
        return String.format("MainFragment_%s", "live_" + liveTabIndex);
    }

    private String getTeenTag() {
        return String.format("MainFragment_%s", "teen_" + liveTabIndex);
    }

    private String getAntiTag() {
        return String.format("MainFragment_%s", "anti_" + liveTabIndex);
    }

    private void switchFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On the first switch (currentTabIndex -1) nothing is hidden, so fragments restored after
        // recreation rely on hideRestoredFragments.
        if (currentTabIndex != -1) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        }
        Fragment fragment = findOrCreateFragment(index, fragmentManager);
        if (fragment != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // A fragment already added is only shown. A new one is added under its tag only if
            // that tag is still free.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else if (fragmentManager.findFragmentByTag(getFragmentTag(index)) == null) {
                ft.add(R.id.cal_frame_layout, fragment, getFragmentTag(index));
            }
        }
        // Allows state loss so tab switches from events or delayed jumps do not throw after
        // onSaveInstanceState. The commit runs later on the main thread.
        ft.commitAllowingStateLoss();
        // onTabShow is called right after commit is requested, before the transaction has run.
        if (fragment instanceof TabFragmentCallback) {
            ((TabFragmentCallback) fragment).onTabShow();
        }
    }

    private Fragment findOrCreateFragment(int index, FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(getFragmentTag(index));
        return fragment == null ? createFragment(index) : fragment;
    }

    private Fragment createFragment(int index) {
        // Returns null for an index that matches no tab, for example -1. switchFragment then only
        // hides the current fragments. With teen mode on, the live tab gets the teen fragment with
        // the anti-addiction flag.
        return index == messageTabIndex ? new MessageFragment()
                : index == meTabIndex ? new UserFragment()
                : index == friendTabIndex ? new HomeMakeFriendFragment()
                : index == dynamicTabIndex ? new HomeDynamicFragment()
                : index == datingTabIndex ? new VideoDateFragment()
                : index == liveTabIndex
                ? AccountManager.getInstance().teenModeOn
                ? (Fragment) ARouter.getInstance().build("/teen/teen_mode")
                .withBoolean("into_anti_addiction", true).navigation()
                : (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation()
                : null;
    }

    private void removeAllFragments() {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            // Nothing is committed when the manager has no fragments. Any exception here is
            // ignored so destroy can continue.
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).isAdded()) {
                        ft.remove(fragments.get(i));
                    }
                }
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    private void initAppUtils() {
        DeviceUtils.init();
    }

    private void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
            locationRunning = true;
            return;
        }
        // The client is built once. Later calls only restart it, until destroyLocation sets it to
        // null.
        locationClient = new AMapLocationClient(ChatApp.appContext);
        locationClient.setLocationOption(getLocationOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
        locationRunning = true;
    }

    private AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(false);
        // Continuous high-accuracy updates every 300,000 ms, which is 5 minutes, without address
        // lookup.
        option.setInterval(300000L);
        option.setOnceLocationLatest(false);
        option.setNeedAddress(false);
        return option;
    }

    private void destroyLocation() {
        if (locationClient != null) {
            // The field is cleared after destroy, so startLocation builds a new client next time.
            locationRunning = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ApkDownloadEvent downloadEvent) {
        // While updateFlag is 1 the downloaded APK is not offered for install.
        if (updateFlag == 1) return;

        AndPermission.with(mActivity)
                .install()
                .rationale((context, file, executor) -> {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(ToastUtil.getString(R.string.install_unknow_apk));
                    // The path is kept before sending the user to grant install permission.
                    // onActivityResult retries with it.
                    pendingApkPath = downloadEvent.getFilePath();
                    InstallPermissionDialogs.showInstallUnknowPermissionDialog(mActivity, permissions, REQUEST_CODE_INSTALL_PERMISSION);
                })
                .onDenied(file -> showInstallPermissionHint(file))
                .file(new File(downloadEvent.getFilePath()))
                .start();
    }

    private static void showInstallPermissionHint(File file) {
        ToastUtil.showToast(R.string.request_install_permission);
    }

    private static void ignoreInstallRationale(Context context, File file, RequestExecutor executor) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(PageChangeEvent event) {
        if (event != null) {
            tabWidget.setCurrentTab(event.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilyDetailEvent event) {
        FamilyDetailActivity.Companion.start(mActivity, event.getFamilyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilySquareEvent event) {
        Intent intent = new Intent(mActivity, FamilySquareActivity.class);
        mActivity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishVideoEvent event) {
        DynamicManager.getInstance().addPublishTask(event.getContent(), 2);

        DynamicPublisher.getInstance().publishVideo(this, event.getContent(), event.getVideoPath(), event.getCoverPath(),
                new DynamicPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "发布动态成功");
                DynamicManager.getInstance().onPublishSuccess();
            }

            @Override
            public void onVideoFailed(String videoPath, String coverPath) {
                Logger.info(TAG, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                DynamicManager.getInstance().onPublishFailed();
            }

            @Override
            public void onAlbumFailed(String content, List<AlbumBean> albumList) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishAlbumEvent event) {
        DynamicManager.getInstance().addPublishTask(event.getContent(), event.getAlbums(), 1);

        DynamicPublisher.getInstance().publishAlbum(this, event.getAlbums(), event.getContent(),
                new DynamicPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "发布动态成功");
                DynamicManager.getInstance().onPublishSuccess();
            }

            @Override
            public void onAlbumFailed(String content, List<AlbumBean> albumList) {
                Logger.info(TAG, "发布动态失败 content:" + content + " albumBeans size:" + albumList.size());
                DynamicManager.getInstance().onPublishFailed();
            }

            @Override
            public void onVideoFailed(String videoPath, String coverPath) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(OpenPublishEvent event) {
        //打开发布界面
        DynamicManager.getInstance().openPublish(this);
    }

    class JsBridgeCoinCallback extends JsBridgeCallback {

        @Override
        public void onCoinChanged(int coinCount) {
            Logger.info(TAG, "onCoinChanged : " + coinCount);
        }

        @Override
        public void onFollowChanged(boolean hasFollow, String targetUserId, String desc) {
        }

        @Override
        public void refreshCoin(@NonNull String mOpenUrl) {
            Logger.info(TAG, "refreshCoin : " + mOpenUrl);
        }

        @Override
        public void onRefreshBag(int type) {
            Logger.info(TAG, "直播间准备刷新背包了");
        }

        @Override
        public void onStatusChanged(int status) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from make-money posts the dismiss event after 500 ms. That handler waits
        // another 500 ms, so the next dialog shows about 1 s after return.
        if (requestCode == REQUEST_CODE_MAKE_MONEY) {
            Logger.info("mmmm", "从我要赚钱回来了");
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.info("mmmm", "发送下一个事件1214");
                            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                        }
                    });
        } else if (requestCode == REQUEST_CODE_INSTALL_PERMISSION && pendingApkPath != null) {
            // The retry uses an empty rationale, so a second refusal shows a toast instead of
            // sending the user to settings again.
            AndPermission.with(mActivity)
                    .install()
                    .rationale((context, file, executor) -> ignoreInstallRationale(context, file, executor))
                    .onDenied(file -> showInstallRetryHint(file))
                    .file(new File(pendingApkPath))
                    .start();

            // Cleared after one retry, so later results with the same request code do nothing.
            pendingApkPath = null;
        }
    }

    private static void showInstallRetryHint(File file) {
        ToastUtil.showToast(R.string.request_install_permission);
    }

    private void scheduleLogUpload() {
        String value = PreferenceUtils.getString(ToastUtil.getContext(), "need_upload_log_key");
        // Log upload runs only when the stored flag reads as true. It starts 3 s after onCreate,
        // flushes local logs first, then uploads.
        boolean uploadLog = Utils.strBool(value);
        if (uploadLog) {
            runDelayed(() -> uploadLogs(), 3000L);
        }
    }

    private void uploadLogs() {
        Logger.error(TAG, "开始上传日志");
        LogFileUtil.flush();
        ZegoApi.getInstance().uploadLog();
    }

    private void scheduleUnreadCountRefresh() {
        // Reloads unread counts 3 s after an IM connection error. It is cancelled if the activity
        // is destroyed first.
        Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> refreshUnreadCount(aLong), throwable -> logError(throwable));
    }

    private static void refreshUnreadCount(Long aLong) throws Exception {
        RongManager.getInstance().refreshUnreadCount();
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
