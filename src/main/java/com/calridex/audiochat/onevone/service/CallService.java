/*
 * Started service that turns one-to-one call signals from the MessageBus into UI. Incoming
 * "requestCall" messages open the call screen, or show a notification when no activity is started,
 * with a 60-second timer that later cancels that notification. "onCallResume" reopens an ongoing
 * call after a RECORD_AUDIO check, and "cancelCall" clears the timer and notification. App pause
 * and resume events over EventBus trigger a pending-call fetch on return from the background. As a
 * CallManager listener it runs the floating call window, and onDestroy undoes what onCreate
 * registers.
 */
package com.calridex.audiochat.onevone.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;

import com.lormedex.calridex.events.ActivityPauseEvent;
import com.lormedex.calridex.events.AppResumeEvent;
import com.lormedex.calridex.events.CallCancelEvent;
import com.lormedex.calridex.events.CallMessageEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.common.NotificationHelper;
import com.calridex.audiochat.onevone.call.CallTimer;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.models.RequestCallResult;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.calridex.audiochat.onevone.repository.CallRepository;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.calridex.audiochat.onevone.viewmodel.ZegoVideoRoomManager;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.RefreshableActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageHandler;

public class CallService extends Service implements CallManager.CallListener {

    private static final String TAG = "CallService";
    /**
     * Created on first use by showFloatingView and reused afterwards; it stays null until then,
     * which several callbacks check.
     */
    private VoiceFloatingView floatingView;
    /**
     * Set once the window has been shown; onCallTimeUpdate ignores updates until then.
     */
    private boolean isFloatingShown;
    public static final String EXTRA_SHOW_FLOATING = "extra_show_floating";

    /**
     * Missed-call timer shared by scheduleMissedCallTimeout, the cancelCall handler,
     * CallCancelEvent and onDestroy; only the most recent one is kept.
     */
    Timer timer;

    private ZegoVideoRoomManager viewModel;
    /**
     * Set by the delayed pause check and read on the next AppResumeEvent.
     */
    private boolean wasInBackground = false;

    /**
     * Asks every open RefreshableActivity to dismiss its call view; called before a new call
     * screen is opened for an incoming or pending call.
     */
    public static void notifyActivitiesCallEnded() {
        List<Activity> activities = BaseApp.getActivities();
        for (Activity activity : activities) {
            if (activity instanceof RefreshableActivity) {
                ((RefreshableActivity) activity).dismissCallView();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started, and START_STICKY asks the system
        // to recreate it after it is killed.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscriptions use this service as owner, so the single unregister in onDestroy removes
        // them.
        registerMessageListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, skips the floating window.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_FLOATING, false)) {
            showFloatingView();
        }
        return Service.START_STICKY;
    }

    /**
     * Posted by CallingPresenter.minimize; handled on the main thread because it creates and shows
     * a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallTimer event) {
        showFloatingView();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy -------");
        super.onDestroy();

        MessageBus.getInstance().unregister(this);
        //EventBus
        EventBus.getDefault().unregister(this);

        // Matches the addListener at the end of registerMessageListeners.
        CallManager.getInstance().removeListener(this);

        if (null != floatingView) {
            floatingView.dismiss();
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private void registerMessageListeners() {
        //监听接收讯息
        MessageBus.getInstance().register(this);

        Logger.i(TAG, "initCallLisenter -------");

        //收到来电讯息
        MessageBus.getInstance().subscribe(new MessageHandler<RequestCallResult>(RequestCallResult.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, final RequestCallResult result) {

                Logger.i(TAG, "initCallLisenter onMessageReceive 111-------" + result.data.uid);

                // Scheduled before the early return, so the notification cleanup runs even when
                // the call screen is already in front.
                scheduleMissedCallTimeout();

                Activity currentActivity = BaseApp.getCurrentActivity().get();

                // If the call screen is already showing, the message goes no further.
                if (currentActivity instanceof ChatCallActivity) {
                    return;
                }

                notifyActivitiesCallEnded();

                // Type 0 marks a video call and any other type an audio call; the cancel handler
                // uses the same rule.
                boolean videoCall = result.data.type == 0;
                // With no tracked activity or none started, a notification is shown instead of
                // launching the call activity.
                if (BaseApp.getActivities().isEmpty() || BaseApp.startedActivityCount < 1) {
                    NotificationHelper.showCallNotification(CallService.this, "" + result.data.uid, result.data.nickname, 3, videoCall);
                } else {

                    ChatCallActivity.start(CallService.this,
                            "" + result.data.uid,
                            3,
                            videoCall);
                }

            }

        }, "requestCall", this);

        //恢复来电
        MessageBus.getInstance().subscribe(new MessageHandler<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, OnCallResumeResult result) {
                Activity currentActivity = BaseApp.getCurrentActivity().get();

                if (currentActivity instanceof ChatCallActivity) {
                    return;
                }

                // Only resumes when CallManager reports no call in progress.
                if(!CallManager.getInstance().isInCall()) {
                    Logger.i(TAG, "initCallLisenter onMessageReceive -------" + result.getData().getFromUid());

                    requestAudioPermissionAndResume(result);
                }
            }
        }, "onCallResume", this);


        //取消呼叫
        MessageBus.getInstance().subscribe(new MessageHandler<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, OnRefuseCallResult result) {
                // The cancel message event is posted only when no activity is started; the timer
                // and notification are cleared in either case.
                if (BaseApp.getActivities().isEmpty() || BaseApp.startedActivityCount < 1) {

                    Logger.i(TAG, "OnRefuseCallResult EventBus onMessageReceive -------");

                    String msg;
                    boolean isVideo = result.data.type == 0;
                    if (isVideo) {
                        msg = ToastUtil.getContext().getString(R.string.video_call_msg_cancle_by_other);
                    } else {
                        msg = ToastUtil.getContext().getString(R.string.call_msg_cancle_by_other);
                    }

                    EventBus.getDefault().post(new CallMessageEvent(result.data.uid + "", UserInfoConfig.getInstance().id, msg, isVideo));
                }

                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                NotificationHelper.cancelCallNotification(ToastUtil.getContext());
            }

        }, "cancelCall", this);

        // Registers for the call-time, call-ended, error and video callbacks implemented further
        // down.
        CallManager.getInstance().addListener(this);

    }

    @SuppressLint("CheckResult")
    private void requestAudioPermissionAndResume(OnCallResumeResult onCallResumeResult) {
        AndPermission.with(getApplicationContext())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale((context, list, action) -> onPermissionRationale(context, list, action))
                .onGranted(list -> onPermissionGranted(onCallResumeResult, list))
                .onDenied(list -> onPermissionDenied(list))
                .start();
    }

    /**
     * Proceeds straight to the system request without showing any rationale.
     */
    private static void onPermissionRationale(Context context, List<String> list, RequestExecutor action) {
        action.execute();
    }

    private void onPermissionGranted(OnCallResumeResult onCallResumeResult, List<String> list) {
        resumeCall(onCallResumeResult);
    }

    private static void onPermissionDenied(List<String> list) {
        ToastUtil.showToast(R.string.call_no_mic_permission);
    }

    /**
     * 恢复来电
     *
     * @param result
     */
    private void resumeCall(OnCallResumeResult result) {
        OnCallResume resume = result.getData();
        // Example: current user id "42", fromUid 42, toUid 7 → the screen opens for "7" with the
        // caller flag true; with fromUid 7 it also opens for "7", with the flag false.
        String toUid = resume.getFromUid() + "";

        // 是当前用户发起人时，显示对方id
        if (UserInfoConfig.getInstance().id.equals(toUid)) {
            toUid = resume.getToUid() + "";
        }

        ChatCallActivity.startResume(CallService.this,
                toUid,
                1,
                resume.getLogId(),
                resume.getDuration(),
                UserInfoConfig.getInstance().id.equals(resume.getFromUid() + ""),
                resume.getType() == 0);
    }

    private void scheduleMissedCallTimeout() {
        if (null != timer) {
            timer.cancel();
        }
        // The earlier countdown is cancelled first, so only the latest incoming call's 60 s (60 *
        // 1000 ms) timeout clears the notification.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NotificationHelper.cancelCallNotification(ToastUtil.getContext());
            }
        }, 60 * 1000);
    }

    @Subscribe
    public void onMainEvent(AppResumeEvent event) {
        Logger.i(TAG, "ActivityResumeEvent isAppOnForeground --- " + isAppInForeground());

        // Only a resume that follows a background pause looks for a pending call; the flag is then
        // cleared so one return triggers one lookup.
        if (wasInBackground) {
            openPendingCall();
        }

        wasInBackground = false;
    }

    @Subscribe
    public void onMainEvent(CallCancelEvent event) {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private void openPendingCall() {
        Activity currentActivity = BaseApp.getCurrentActivity().get();

        if (currentActivity instanceof ChatCallActivity) {
            return;
        }

        if(CallManager.getInstance().isInCall()) {
            return;
        }

        // The fetch runs on the io scheduler and its result is handled on the main thread, where
        // the activity is started.
        CallRepository.getInstance().getRequestCall()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((OVORequestCallModel) o);
                    }

                    public void handleResult(OVORequestCallModel ovoRequestCallModel) {
                        Logger.i(TAG, "ActivityResumeEvent ovoRequestCallModel --- " + ovoRequestCallModel.uid);

                        // A uid of 0 or less means there is no pending call, and nothing is
                        // opened.
                        if (ovoRequestCallModel.uid > 0) {
                            notifyActivitiesCallEnded();

                            ChatCallActivity.start(CallService.this,
                                    ovoRequestCallModel.uid + "",
                                    3,
                                    ovoRequestCallModel.type == 0);
                        }
                    }
                });
    }

    @Subscribe
    public void onMainEvent(ActivityPauseEvent event) {
        // new Handler() binds to the posting thread's Looper; foreground state is sampled one
        // second after the pause, so a quick switch to another of the app's activities still reads
        // as foreground.
        new Handler().postDelayed(() -> {
            onActivityPaused();
        }, 1000);
    }

    private void onActivityPaused() {
        Logger.i(TAG, "ActivityPauseEvent isAppOnForeground --- " + isAppInForeground());

        this.wasInBackground = !isAppInForeground();
    }

    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;
        // Foreground means this app's process is listed with IMPORTANCE_FOREGROUND; any other
        // importance falls through to false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;

    }

    @SuppressLint("CheckResult")
    private void showFloatingView() {
        // The view and its click listener are built once; later calls reset the existing window
        // before it is shown again.
        if (null == floatingView) {
            floatingView = new VoiceFloatingView(this);
            floatingView.setOnClickListener(v -> onFloatingClick(v));
        } else {
            floatingView.reset();
        }

        // Mode 1 is video and 2 is audio; for video the window's play view becomes the video
        // target before CallManager switches to floating.
        floatingView.show(CallManager.getInstance().isVideoCall() ? 1 : 2);
        CallManager.getInstance().setFloating(true);

        if (CallManager.getInstance().isVideoCall()) {
            CallManager.getInstance().bindVideoView(floatingView.getVideoPlayView());
        }

        CallManager.getInstance().switchToFloating();

        isFloatingShown = true;
    }

    private void onFloatingClick(View v) {
        // 防点击
        if (!floatingView.isFastClick()) {

            // Clears the floating flag, reopens the call screen in resume mode with duration 0 and
            // caller flag false, then hides the window instead of dismissing it so it can be shown
            // again.
            CallManager.getInstance().setFloating(false);

            ChatCallActivity.startResume(CallService.this,
                    CallManager.getInstance().getPeerUid(),
                    1,
                    CallManager.getInstance().getLogId(),
                    0,
                    false,
                    CallManager.getInstance().isVideoCall());

            floatingView.hide();
        }
    }

    @Override
    public void onCallTimeUpdate(final String formattedCallTime) {
        // post runs the text change on the view's UI thread, whichever thread CallManager calls
        // from.
        if (isFloatingShown && null != floatingView) {
            floatingView.post(() -> CallService.this.setCallTime(formattedCallTime));
        }
    }

    private void setCallTime(String formattedCallTime) {
        floatingView.setCallTime(formattedCallTime);
    }

    @Override
    public void onCallEnded() {
        // The ended state stays visible for two seconds before dismiss, but the floating flag is
        // cleared and CallManager released right away, not after that delay.
        if (null != floatingView) {
            floatingView.showCallEnded();

            // 延迟2s关闭
            Observable.timer(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> hideFloatingAfterDelay(aLong), throwable -> onError(throwable));
        }

        CallManager.getInstance().setFloating(false);
        CallManager.getInstance().release();
    }

    /**
     * hide floating view after a delay
     *
     * @param aLong
     * @throws Exception
     */
    private void hideFloatingAfterDelay(Long aLong) throws Exception {
        floatingView.dismiss();
    }

    /**
     * Errors from the delay are swallowed.
     */
    private static void onError(Throwable throwable) throws Exception {

    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public boolean onErrorCode(int code, String msg) {
        // Code 1 shows the server message and reports the error as handled; other codes return
        // false.
        if (code == 1) {
            ToastUtil.showToastMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public void onVideoStateChanged(final String uid, boolean isOpen) {
        // Rebinding happens only during a call and once the window exists; isOpen selects
        // bindVideoView, otherwise the remote view of uid is bound.
        if (CallManager.getInstance().isInCall() && null != floatingView) {
            if (isOpen) {
                CallManager.getInstance().bindVideoView(floatingView.getVideoPlayView());
            } else {
                CallManager.getInstance().bindRemoteVideoView(uid, floatingView.getVideoPlayView());
            }
        }
    }

    @Override
    public void onUserJoined(String uid) {

    }

    @Override
    public void onUserLeft(String uid) {

    }
}
