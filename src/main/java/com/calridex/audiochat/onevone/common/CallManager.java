/*
 * Runs one-to-one audio and video calls as a process-wide singleton that sits between socket
 * signalling, the Zego live room and the call screens. A call request goes out through CallHelper,
 * and the "onRequestCall" reply either opens ChatCallActivity or shows a recharge dialog or toast.
 * Once connected, startCall(uid, isCallee) logs into the room, publishes the local stream, plays
 * remote ones and starts the heartbeat and duration timers. Stop and miss-coin signals reset the
 * call and fan out to the registered CallStateListeners. Those listeners, the flags and the timers
 * are shared state, so setRoomId must come before startCall(uid, isCallee) and listeners should be
 * added and removed on the main thread.
 */
package com.calridex.audiochat.onevone.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.TextureView;

import com.lormedex.calridex.events.AppResumeEvent;
import com.lormedex.calridex.events.CallMessageEvent;
import com.lormedex.calridex.events.MainEvent;
import com.lormedex.social.callback.ZegoPlayerCallback;
import com.lormedex.social.callback.ZegoPublisherCallback;
import com.lormedex.social.callback.ZegoRoomCallback;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.helper.CallHelper;
import com.calridex.audiochat.onevone.zego.ZegoApi;
import com.calridex.audiochat.onevone.models.OVOStopCallModel;
import com.calridex.audiochat.onevone.models.OnMissCoinResult;
import com.calridex.audiochat.onevone.models.OnRequestCall;
import com.calridex.audiochat.onevone.models.OnStopCallResult;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.viewmodel.ZegoVideoRoomManager;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeFormatUtils;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.zenlemex.chatpay.common.ui.ChatPayHelper;
import com.zenlemex.login.model.MFConfig;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageHandler;

public class CallManager {
    private static final String TAG = "CallManager";
    /**
     * Lazily created by getInstance under a class lock; the constructor also subscribes the object
     * to EventBus and MessageBus.
     */
    private static CallManager instance; //单例模式
    private String peerUid;
    private String targetUid;
    /**
     * Set through setCallActive, which also reports the flag to WebSocketManager; while true,
     * release() skips its teardown.
     */
    private boolean isCallActive;//是否建立通话
    /**
     * Becomes true once the first remote stream is started in startPlay and is cleared by
     * resetCall or release; setCallTime and the fast path of startCall(int) check it.
     */
    private boolean isPlaying; //是否推拉流
    private int roomId;
    /**
     * The last remote stream passed to startPlay; when several arrive together, the last one wins.
     */
    private String remoteStreamId;
    private Timer heartbeatTimer;
    /**
     * Elapsed seconds, reset to 1 rather than 0 by resetCall and release; startTimer back-dates
     * its start by this amount.
     */
    private long callTime = 1; // 通话时间 s
    private Timer durationTimer;
    private Timer spareTimer;
    /**
     * Wall-clock millisecond origin from which callTime is recomputed on each tick.
     */
    private long statTime;
    private boolean isVideoCall = false;
    private boolean isCaller = false;
    /**
     * Null whenever there are no listeners; removeListener drops the empty list, so every notify
     * loop checks for null first.
     */
    private List<CallStateListener> callStateListeners; //通话状态状态监听
    private boolean cameraEnabled = true;
    private boolean frontCamera = true;
    private boolean micEnabled = true;
    private boolean speakerOn = true;
    /**
     * Counts publish failures for the current room; reset in startCall(int) and caps retries in
     * the publisher callback.
     */
    private int publishFailCount;
    private boolean hasMissCoin;
    /**
     * Guards registerListeners so the MessageBus handlers are added only once, until release
     * clears it.
     */
    private boolean listenersRegistered = false;
    /**
     * Held weakly so a pending call request cannot keep the calling screen alive; used only to
     * show the recharge dialog.
     */
    private WeakReference<BaseMFragmentActivity> activityRef;
    private ZegoVideoRoomManager zegoVideoRoomManager;
    private ChatPayHelper chatPayHelper;
    private boolean callFinished;
    private int callState;
    private boolean floating;
    /**
     * Registers the signal handlers before anything else, so replies that come in during setup
     * still find a handler.
     */
    private CallManager() {
        registerListeners();
        zegoVideoRoomManager = new ZegoVideoRoomManager();
        EventBus.getDefault().register(this);
        chatPayHelper = new ChatPayHelper();
    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the inner test stops two threads from each building one.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }
    /**
     * Starts the websocket signalling connection and the background CallService, both with the
     * application context taken from ToastUtil.
     */
    public void init(){
        Logger.info(TAG, "ChatCallManger ----- ");
        WebSocketManager.getInstance().start(ToastUtil.getContext());
        startService();
    }
    public void startService() {
        Intent intent = new Intent(ToastUtil.getContext(), CallService.class);
        ToastUtil.getContext().startService(intent);
    }
    public ZegoVideoRoomManager getZegoVideoRoomManager() {
        return zegoVideoRoomManager;
    }

    /**
     * Only the caller sends heartbeats, and a running timer is never replaced; the first beat goes
     * out at once, then one every 20 seconds.
     */
    public void startHeartbeat() {
        if (isCaller && heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CallHelper.sendHeartbeat();
                }
            }, 0, 20000);
        }
    }

    public synchronized void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Holds the object lock so a stop signal and another teardown cannot interleave. It leaves the
     * room, stops both timers, resets the duration to 1 and marks the call inactive.
     */
    public void resetCall() {
        synchronized (this) {
            isPlaying = false;
            ZegoApi.getInstance().getLiveRoom().stopPublishing();
            ZegoApi.getInstance().getLiveRoom().logoutRoom();
            stopHeartbeat();
            cancelTimer();
            callTime = 1;
            setCallActive(false);
            if (callStateListeners != null && callStateListeners.size() > 0) {
                // Iterates over a copy because an onCallReset handler may remove itself, which
                // would otherwise break iteration over the live list.
                for (CallStateListener callStateListener : new ArrayList<>(callStateListeners)) {
                    callStateListener.onCallReset();
                }
            }
        }
    }

    /**
     * Sends the call request first and records the target afterwards; the "onRequestCall" handler
     * ignores replies while targetUid is null.
     */
    public void attach(BaseMFragmentActivity activity, String uid, int roleType) {
        if (!listenersRegistered) registerListeners();
        CallHelper.requestCall(uid, roleType);
        this.targetUid = uid;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Handles the server reply to a call request: errno "0" opens the call screen, "101" means
     * insufficient balance, and anything else shows the server message.
     */
    public void registerCallRequestHandler(){
        MessageBus.getInstance().addHandler(new MessageHandler<OnRequestCall>(OnRequestCall.class) {
            @Override
            public void onMessage(MessageContext messageContext, OnRequestCall onRequestCall) {
                // No pending request, for example a second reply after targetUid was cleared, so
                // the reply is dropped.
                if(targetUid == null) return;
                if ("0".equals(onRequestCall.errno)) {
                    int type = onRequestCall.data.getType();
                    // Other call activities are told to end before a new ChatCallActivity starts
                    // for the target; the last argument passes whether the reply type is 0.
                    CallService.notifyActivitiesCallEnded();
                    ChatCallActivity.start(ToastUtil.getContext(), targetUid, 2, type == 0);
                } else if ("101".equals(onRequestCall.errno)) {
                    // 余额不足
                    if(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) return;
                    // Reached only while the requesting activity is still alive, because a dialog
                    // cannot be shown on a finishing or destroyed activity.
                    chatPayHelper.showRechargeDialog(activityRef.get(), 2);
                } else {
                    ToastUtil.showToast(onRequestCall.msg);
                }
                targetUid = null; // 清除 保证只回调一次
            }
        }, "onRequestCall", this);
    }

    /**
     * onAppForeground posts AppResumeEvent, and this handler restarts CallService on the main
     * thread each time the app resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AppResumeEvent event) {
        startService();
    }

    public void updatePlayView(String streamId, TextureView playView) {
        zegoVideoRoomManager.updatePlayView(streamId, playView);
    }

    public void setFrontCamera(boolean enable) {
        zegoVideoRoomManager.setFrontCamera(enable);
        frontCamera = enable;
    }

    public void enableCamera(boolean enable) {
        zegoVideoRoomManager.enableCamera(enable);
        cameraEnabled = enable;
    }

    public void startPlaying(@NotNull String streamId, @NotNull TextureView playView) {
        zegoVideoRoomManager.startPlaying(streamId, playView);
    }

    public boolean startPreview(@NotNull TextureView playView) {
        return zegoVideoRoomManager.startPreview(playView);
    }

    public void stopPreview() {
        zegoVideoRoomManager.stopPreview();
    }

    /**
     * Idempotent while the timer runs. Back-dating the start keeps counting from the current
     * callTime: with callTime 5 the origin is now minus 5000 ms, so a tick 3 s later gives 8.
     */
    public void startTimer() {
        if (durationTimer != null) {
            return;
        }
        durationTimer = new Timer();
        statTime = System.currentTimeMillis() - callTime * 1000;
        Logger.info(TAG, " startTime ---- mStatTime : " + statTime + " mCallTime : " + callTime);
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Recomputed from the wall clock instead of incremented, so late or skipped timer
                // ticks do not make the displayed time drift.
                callTime = (System.currentTimeMillis() - statTime) / 1000;
                String time = TimeFormatUtils.formatDuration(callTime);
                ToastUtil.runOnUiThread(() -> { // 监听在主线程增删，也在主线程回调
                    if (callStateListeners != null && callStateListeners.size() > 0) {
                        for (CallStateListener callTimeListener : callStateListeners) {
                            callTimeListener.onTimeUpdate(time);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void cancelTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Seeds the resume value only before streams are playing; once playing, the running timer owns
     * callTime.
     */
    public void setCallTime(long time) {
        if (!isPlaying) {
            this.callTime = time;
        }
    }

    /**
     * When the local user sent the stop, the message is addressed to the peer; otherwise it is
     * addressed to the local user. The text is the localized video or audio label followed by the
     * formatted duration.
     */
    public void postCallMessage(OVOStopCallModel data) {
        String targetId;
        if (UserInfoConfig.getInstance().id.equals(data.fromUid)) {
            targetId = peerUid;
        } else {
            targetId = UserInfoConfig.getInstance().id;
        }
        String message = (isVideoCall ? ToastUtil.getString(R.string.video_call) : ToastUtil.getString(R.string.call_msg_audio)) + TimeFormatUtils.formatDuration(data.duration);
        CallMessageEvent event = new CallMessageEvent(data.fromUid, targetId, message, isVideoCall, data.intimacy, data.intimacyLevel, data.nextIntimacy);
        event.duration = data.duration;
        EventBus.getDefault().post(event);
    }

    public void setPeer(String uid, boolean isCaller) {
        this.peerUid = uid;
        this.isCaller = isCaller;
    }

    public void addListener(CallStateListener listener) {
        if (callStateListeners == null) {
            callStateListeners = new ArrayList<>();
        }
        callStateListeners.add(listener);
    }

    /**
     * Removing a listener that is not in the list does nothing; the list is dropped only when it
     * becomes empty.
     */
    public void removeListener(CallStateListener listener) {
        if (callStateListeners != null && callStateListeners.size() > 0) {
            callStateListeners.remove(listener);
            if (callStateListeners.size() == 0) {
                callStateListeners = null;
            }
        }
    }

    private void resetFlags() {
        cameraEnabled = true;
        frontCamera = true;
        micEnabled = true;
        speakerOn = true;
    }

    /**
     * Without live streams, the SDK is released and every MessageBus handler is unregistered, so
     * registerListeners must run again before the next call.
     */
    public void release() {
        if (!isPlaying) {
            ZegoApi.getInstance().releaseSdk();
            MessageBus.getInstance().unregister(this);
            listenersRegistered = false;
            resetFlags();
        }
        // An active call keeps its room, timers and SDK callbacks; the remaining steps run only
        // when no call is active.
        if (isCallActive) return;
        isPlaying = false;
        stopHeartbeat();
        cancelTimer();
        callTime = 1;
        resetFlags();
        ZegoApi.getInstance().getLiveRoom().setZegoLivePublisherCallback(null);
        ZegoApi.getInstance().getLiveRoom().setZegoRoomCallback(null);
        ZegoApi.getInstance().getLiveRoom().stopPublishing();
        ZegoApi.getInstance().getLiveRoom().logoutRoom();
        ZegoApi.getInstance().getLiveRoom().setZegoLivePlayerCallback(null);
    }

    /**
     * Joins room roomId, publishes the local stream, plays remote streams and starts the heartbeat
     * and duration timers.
     */
    public void startCall(final int roomId) {
        Logger.warn(TAG, "startCall " + roomId + "    isPlaying:" + isPlaying);

        final String streamId;
        // Re-entering the same room while streams play does not log in again; listeners are just
        // told to rebind the known remote stream, with the preview flag true.
        if (isPlaying && this.roomId == roomId) {
            if (callStateListeners != null && callStateListeners.size() > 0) {
                for (CallStateListener callStateListener : callStateListeners) {
                    callStateListener.onStreamReady(remoteStreamId, true);
                }
            }
            return;
        }
        hasMissCoin = false;
        publishFailCount = 0;
        this.roomId = roomId;
        ZegoApi.getInstance().getLiveRoom().setPlayVolume(100);
        ZegoApi.getInstance().getLiveRoom().enableMic(true);
        setupPlayerCallback();
        // Built locally as "s-<own uid>-<roomId>", the same pattern bindRemoteVideoView uses for
        // the peer's stream.
        streamId = "s-" + UserInfoConfig.getInstance().id + "-" + roomId; //本地直接组装流ID
        ZegoApi.getInstance().getLiveRoom().setZegoLivePublisherCallback(new ZegoPublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                Logger.warn(TAG, "publish status = " + stateCode);
                // 直播失败尝试三次
                if (publishFailCount > 2) {
                    ToastUtil.showToastRes(R.string.call_calling_err);
                    return;
                }
                switch (stateCode) {
                    case 0: // 直播建立成功
                        break;
                    default:
                        publishFailCount++;
                        startPublish(streamID); // 直播失败尝试重试
                        break;
                }
            }
        });
        // The room id is sent as a string with role 1; on success the local stream is published
        // and streams already in the room are played.
        ZegoApi.getInstance().getLiveRoom().loginRoom(roomId + "", null, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                Logger.warn(TAG, "loginRoom code = " + errorCode + " stream id = " + streamId);
                if (errorCode != 0) { // 失败处理：提示并结束通话
                    ToastUtil.showToastRes(R.string.call_calling_err);
                    // A failed login ends the call through CallHelper instead of retrying.
                    CallHelper.stopCall();
                    return;
                } else {
                    com.orhanobut.logger.Logger.d("开始推流：" + streamId);
                    startPublish(streamId);
                    startPlayingStreams(zegoStreamInfos);
                }
            }
        });
        ZegoApi.getInstance().getLiveRoom().setZegoRoomCallback(new ZegoRoomCallback() {
            @Override
            public void onStreamUpdated(int type, @Nullable ZegoStreamInfo[] streams, @Nullable String roomID) {
                Logger.warn(TAG, "ZegoRoomCallback type = " + type);
                // Type 2001 adds streams and 2002 removes them; other types are only logged.
                if (type == 2001) { // 流新增
                    startPlayingStreams(streams);
                } else if (type == 2002) { // 流删除
                    stopPlayingStreams(streams);
                } else {
                    com.orhanobut.logger.Logger.t(TAG).i("未知的流，stream type : " + type);
                }
            }
        });
        // Runs right after the login request, without waiting for the login callback, so the
        // duration counts from here; only the caller starts a heartbeat.
        CallManager.getInstance().startHeartbeat();
        CallManager.getInstance().startTimer();
    }

    private void startPublish(String streamId) {
        // Echo cancellation is enabled before each publish, including the retries from the
        // publisher callback.
        ZegoApi.getInstance().getLiveRoom().enableAECWhenHeadsetDetected(true);
        ZegoApi.getInstance().getLiveRoom().startPublishing(streamId, "", 0);
    }

    private void stopPlayingStreams(@Nullable ZegoStreamInfo[] streamInfos) {
        if (streamInfos == null) return;
        for (ZegoStreamInfo streamInfo : streamInfos) {
            ZegoApi.getInstance().getLiveRoom().stopPlayingStream(streamInfo.streamID);
        }
    }

    /**
     * Entries with a null stream ID are skipped; a null array counts as no streams.
     */
    private void startPlayingStreams(@Nullable ZegoStreamInfo[] streamInfos) {
        if (streamInfos == null) return;
        for (ZegoStreamInfo streamInfo : streamInfos) {
            if (streamInfo.streamID != null) {
                startPlay(streamInfo.streamID);
            }
        }
    }

    /**
     * In a video call the stream is only handed to listeners, with the preview flag false, because
     * rendering needs a view they own; an audio call plays the stream here with video off and
     * audio on.
     */
    private void startPlay(String streamId) {
        remoteStreamId = streamId;
        Logger.warn(TAG, "startPlay streamId : " + streamId);
        isPlaying = true;
        if (isVideoCall) {
            if (callStateListeners != null && callStateListeners.size() > 0) {
                for (CallStateListener callStateListener : callStateListeners) {
                    callStateListener.onStreamReady(streamId, false);
                }
            }
        } else {
            ZegoApi.getInstance().getLiveRoom().startPlayingStream(streamId, null);
            ZegoApi.getInstance().getLiveRoom().activateVideoPlayStream(streamId, false);
            ZegoApi.getInstance().getLiveRoom().activateAudioPlayStream(streamId, true);
        }
    }

    /**
     * Video calls map remote frame and camera events to onCameraStateChanged; audio calls instead
     * switch the local camera off, which also clears cameraEnabled.
     */
    protected void setupPlayerCallback() {
        if (isVideoCall) {
            ZegoApi.getInstance().getLiveRoom().setZegoLivePlayerCallback(new ZegoPlayerCallback() {
                @Override
                public void onRenderRemoteVideoFirstFrame(@Nullable String streamID) {
                    Logger.debug(TAG, "收到对端的首帧了》。。。。。。");
                    if (callStateListeners != null && callStateListeners.size() > 0) {
                        for (CallStateListener callStateListener : callStateListeners) {
                            callStateListener.onCameraStateChanged(false);
                        }
                    }
                }

                @Override
                public void onRemoteCameraStatusUpdate(@Nullable String streamID, int state, int reason) {
                    Logger.debug(TAG, "画面变化了, isClose =  " + (state == 1));
                    if (callStateListeners != null && callStateListeners.size() > 0) {
                        for (CallStateListener callStateListener : callStateListeners) {
                            // Remote camera state 1 is passed on as closed; any other state counts
                            // as open.
                            callStateListener.onCameraStateChanged(state == 1);
                        }
                    }
                }
            });
        } else {
            enableCamera(false);
        }
    }

    /**
     * Adds four MessageBus handlers tagged with this object: call-request replies, "stopCall",
     * "onStopCall" and "onMissCoin". The flag keeps repeat calls from adding them twice.
     */
    public void registerListeners(){
        if (!listenersRegistered) {
            MessageBus.getInstance().register(this);
            registerCallRequestHandler();

            MessageBus.getInstance().addHandler(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
                @Override
                public void onMessage(MessageContext messageContext, OnStopCallResult result) {
                    OVOStopCallModel data = result.data;
                    // A stop without data is ignored entirely here, leaving the call state
                    // untouched.
                    if (data == null) {
                        return;
                    }
                    updateReward(data);
                    // Type 0 is a hang-up by the other side, 1 is no balance and 2 is illegal
                    // content; with no listeners each falls back to a toast, and other types show
                    // nothing.
                    if (data.type == 0) {// 主动挂断
                        // Stops for the "phone" or "timeout" reason are silent.
                        if ("phone".equals(data.extra) || "timeout".equals(data.extra)) {
                            // 不提示

                        } else if (callStateListeners != null && callStateListeners.size() > 0) {
                            for (CallStateListener stateListener : callStateListeners) {
                                stateListener.onCallError(0, ToastUtil.getString(R.string.call_hung_up_other));
                            }
                        } else {
                            ToastUtil.showToastRes(R.string.call_hung_up_other);
                        }
                    } else if (data.type == 1) {
                        if (callStateListeners != null && callStateListeners.size() > 0) {
                            for (CallStateListener stateListener : callStateListeners) {
                                stateListener.onCallError(0, ToastUtil.getString(R.string.call_no_balance));
                            }
                        } else {
                            ToastUtil.showToastRes(R.string.call_no_balance);
                        }
                    } else if (data.type == 2) {
                        if (callStateListeners != null && callStateListeners.size() > 0) {
                            for (CallStateListener stateListener : callStateListeners) {
                                // Only this path stops at the first listener that returns true;
                                // for the other types every listener is told.
                                if (stateListener.onCallError(1, ToastUtil.getString(R.string.illegal_content))) { // 返回true代表已经处理， 就不用再通知后续的listener
                                    break;
                                }
                            }
                        } else {
                            ToastUtil.showToastRes(R.string.illegal_content);
                        }
                    }
                    // Reset comes before the call message, so listeners get onCallReset before the
                    // CallMessageEvent is posted.
                    resetCall();
                    postCallMessage(data);
                }
            }, "stopCall", this);

            // Uses the same result class as "stopCall" but a different command name, and it resets
            // the call even when the data is null.
            MessageBus.getInstance().addHandler(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
                @Override
                public void onMessage(MessageContext messageContext, OnStopCallResult result) {
                    OVOStopCallModel data = result.data;
                    resetCall();
                    if (data != null) {
                        postCallMessage(data);
                        updateReward(data);
                    }
                    // A missing payload still shows the cancel message; only the "phone" and
                    // "timeout" reasons are silent.
                    if (data == null || (!"phone".equals(data.extra) && !"timeout".equals(data.extra))) { // phone、timeout 不提示
                        if (callStateListeners != null && callStateListeners.size() > 0) {
                            for (CallStateListener stateListener : callStateListeners) {
                                stateListener.onCallError(0, ToastUtil.getString(R.string.call_cancle));
                            }
                        } else {
                            ToastUtil.showToastRes(R.string.call_cancle);
                        }
                    }
                }
            }, "onStopCall", this);

            MessageBus.getInstance().addHandler(new MessageHandler<OnMissCoinResult>(OnMissCoinResult.class) {
                @Override
                public void onMessage(MessageContext messageContext, OnMissCoinResult result) {
                    // The flag stays set until startCall(int) or resetMissCoin(true) clears it.
                    hasMissCoin = true;
                    if (callStateListeners != null && callStateListeners.size() > 0) {
                        for (CallStateListener stateListener : callStateListeners) {
                            stateListener.onMissCoin(result.msg);
                        }
                    }
                }
            }, "onMissCoin", this);
            listenersRegistered = true;
        }
    }

    private void updateReward(OVOStopCallModel data) {
        com.orhanobut.logger.Logger.d("收到了停止通话cmd userReward: " + data.useReward + " 进行更新");
        // The reward flag is switched on only when the stop reports useReward 0 while
        // vdRewardShadow is set; MainEvent then tells subscribers to refresh.
        if (data.useReward == 0 && MFConfig.getInstance().vdRewardShadow) {
            MFConfig.getInstance().vdReward = true;
            EventBus.getDefault().post(new MainEvent());
        }
    }

    public String getPeerUid() {
        return peerUid;
    }

    public boolean isCallActive() {
        return isCallActive;
    }

    public void setCallActive(boolean callActive) {
        isCallActive = callActive;
        WebSocketManager.getInstance().setInCall(callActive);
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public void setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
    }

    public boolean hasMissCoin() {
        return hasMissCoin;
    }

    /**
     * Passing false leaves the flag unchanged, so callers can pass a condition straight through.
     */
    public void resetMissCoin(boolean reset) {
        if (reset) {
            hasMissCoin = false;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Needs a known remote stream and a non-null view; otherwise it does nothing.
     */
    public void refreshPlayView(TextureView playView) {
        if (!TextUtils.isEmpty(remoteStreamId) && playView != null) {
            updatePlayView(remoteStreamId, playView);
        }
    }

    /**
     * Unlike the timer, this notifies on the calling thread and uses callTime as it stands,
     * without recomputing it.
     */
    public void notifyTimeUpdate() {
        String time = TimeFormatUtils.formatDuration(callTime);
        if (callStateListeners != null && callStateListeners.size() > 0) {
            for (CallStateListener listener : callStateListeners) {
                listener.onTimeUpdate(time);
            }
        }
    }

    /**
     * True only when a call is connected and remote streams are playing; isCallActive alone
     * becomes true before any stream plays.
     */
    public boolean isInCallActive() {
        return isPlaying && isCallActive;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        ZegoApi.getInstance().getLiveRoom().setBuiltInSpeakerOn(speakerOn);
        this.speakerOn = speakerOn;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    /**
     * Records the flag first, then applies it to the live room.
     */
    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
        ZegoApi.getInstance().getLiveRoom().enableMic(micEnabled);
    }

    /**
     * Updates only the cached flag, with no SDK call; enableCamera changes the camera and the
     * flag.
     */
    public void updateCameraFlag(boolean enabled) {
        cameraEnabled = enabled;
    }

    public void updateFrontCameraFlag(boolean front) {
        frontCamera = front;
    }

    public void stopSocketService() {
        WebSocketManager.getInstance().stop();
    }

    public boolean hasActiveStream() {
        return isPlaying;
    }

    /** OtherUserFragment、VideoDateDetailActivity 发起呼叫；type 0 视频、1 语音、2 视频约会 */
    public void startCall(BaseMFragmentActivity activity, String uid, int type) {
        attach(activity, uid, type);
    }

    public boolean isCalling() {
        return isCallActive;
    }

    public boolean isInCall() {
        return isInCallActive();
    }

    public void onAppForeground() {
        EventBus.getDefault().post(new AppResumeEvent());
    }

    /** 新的通话：注册信令，默认语音 */
    public void initCall() {
        registerListeners();
        isVideoCall = false;
    }

    public void setCallFinished(boolean callFinished) {
        this.callFinished = callFinished;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    /**
     * The cast keeps the low 32 bits, so a room id outside the int range changes value.
     */
    public void setRoomId(long roomId) {
        this.roomId = (int) roomId;
    }

    /** 接通后开始推拉流；uid 为对方 uid，isCallee 为本方是接听方 */
    public void startCall(String uid, boolean isCallee) {
        setPeer(uid, !isCallee);
        // Marked active before joining, so a release() during setup leaves the room alone.
        setCallActive(true);
        startCall(roomId);
    }

    public boolean isConnected() {
        return isCallActive;
    }

    public boolean isMicOn() {
        return isMicEnabled();
    }

    public void setMicOn(boolean on) {
        setMicEnabled(on);
    }

    public void setAudioEnabled(boolean enabled) {
        setMicEnabled(enabled);
    }

    public void setCameraEnabled(boolean enabled) {
        enableCamera(enabled);
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    /** 切到悬浮窗：立刻显示当前时长 */
    public void switchToFloating() {
        notifyTimeUpdate();
    }

    /**
     * Returns the room id.
     */
    public int getLogId() {
        return roomId;
    }

    /** 对方画面显示到 view */
    public void bindVideoView(TextureView view) {
        refreshPlayView(view);
    }

    /**
     * Builds the peer's stream id from its uid and the current room id, the same pattern used for
     * the local publish in startCall(int).
     */
    public void bindRemoteVideoView(String uid, TextureView view) {
        updatePlayView("s-" + uid + "-" + roomId, view);
    }

    public void setRemoteRender(TextureView view) {
        refreshPlayView(view);
    }

    public void playRemoteStream(String streamId, TextureView view) {
        startPlaying(streamId, view);
    }

    public void setLocalRender(TextureView view) {
        startPreview(view);
    }

    public void stopLocalPreview() {
        stopPreview();
    }

    /** CallService 的回调，与 CallStateListener 同一组事件 */
    public interface CallListener extends CallStateListener {
        void onCallTimeUpdate(String time);

        void onCallEnded();

        void onMuteChanged(boolean mute);

        boolean onErrorCode(int code, String msg);

        void onVideoStateChanged(String uid, boolean isOpen);

        void onUserJoined(String uid);

        void onUserLeft(String uid);

        default void onTimeUpdate(String time) {
            onCallTimeUpdate(time);
        }

        default void onStreamReady(String stream, boolean isPreview) {
        }

        /**
         * Turns the closed flag into an open flag and attributes it to the current peer.
         */
        default void onCameraStateChanged(boolean isClose) {
            onVideoStateChanged(getInstance().getPeerUid(), !isClose);
        }

        /**
         * The return value is passed through, so it can stop the illegal-content notification
         * loop.
         */
        default boolean onCallError(int type, String errMsg) {
            return onErrorCode(type, errMsg);
        }

        default void onMissCoin(String msg) {
        }

        default void onCallMessage(String msg) {
        }

        /**
         * A call reset is reported as the end of the call.
         */
        default void onCallReset() {
            onCallEnded();
        }
    }

    /**
     * Events are sent from the main thread by the duration timer and from whatever thread the SDK
     * or MessageBus callbacks use; onCallError returns true to claim an illegal-content error so
     * later listeners are skipped.
     */
    public interface CallStateListener {
        void onTimeUpdate(String time);

        void onStreamReady(String stream, boolean isPreview);

        void onCameraStateChanged(boolean isClose);

        boolean onCallError(int type, String errMsg);

        void onMissCoin(String msg);

        void onCallMessage(String msg);

        void onCallReset();
    }
}
