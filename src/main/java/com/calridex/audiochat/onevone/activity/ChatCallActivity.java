/*
 * Hosts a one-to-one call in a single fragment container and picks the first page from the
 * intent's mode: 1 resumes a running call, 2 shows the outgoing page, and any other value shows
 * the incoming page. When the "onAcceptCall" message arrives with errno "0", the container is
 * switched to the running page, video or voice. The peer's name and avatar load asynchronously;
 * they are kept in fields and pushed into whichever page is current. Listeners on CallManager,
 * EventBus and MessageBus are registered in initData and released in onDestroy; call resets,
 * minimizing and a cancelled incoming call close the activity.
 */
package com.calridex.audiochat.onevone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.call.CallTimer;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.calridex.audiochat.onevone.repository.CallRepository;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.events.CallCancelEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 一对一通话页：mode 1 通话中（恢复）、2 呼出、3 来电；接通（onAcceptCall）后换成通话中的页面，通话结束时关闭
 */
public class ChatCallActivity extends BaseMFragmentActivity implements CallManager.CallStateListener {

    private String uid;
    private boolean isVideo;
    private String userName;
    private String headPic;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added by intent(), so a non-activity context such as a service can
     * start the page.
     */
    public static void start(Context context, String uid, int mode, boolean isVideo) {
        context.startActivity(intent(context, uid, mode, isVideo));
    }

    /**
     * The extra room id, elapsed duration and caller flag are read only in mode 1; with any other
     * mode they are ignored.
     */
    public static void startResume(Context context, String uid, int mode, int logId, long duration, boolean isCaller, boolean isVideo) {
        context.startActivity(intent(context, uid, mode, isVideo)
                .putExtra(CallExtras.KEY_ROOM_ID, logId)
                .putExtra(CallExtras.KEY_START_TIME, duration)
                .putExtra(CallExtras.KEY_IS_FROM, isCaller));
    }

    /**
     * Shared by both starters; mode and the video flag are always set, and a missing mode is later
     * read as 2.
     */
    private static Intent intent(Context context, String uid, int mode, boolean isVideo) {
        return new Intent(context, ChatCallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CallExtras.KEY_UID, uid)
                .putExtra(CallExtras.KEY_TYPE, mode)
                .putExtra(CallExtras.KEY_VIDEO_CALL, isVideo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    /**
     * Left empty so the base class's white status bar setup is skipped for this page.
     */
    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        uid = intent.getStringExtra(CallExtras.KEY_UID);
        isVideo = intent.getBooleanExtra(CallExtras.KEY_VIDEO_CALL, false);
        CallManager.getInstance().registerListeners();
        CallManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        // The handler is tagged with this activity, and onDestroy removes it through
        // MessageBus.unregister(this).
        MessageBus.getInstance().subscribe(new MessageHandler<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, OnCallResumeResult result) {
                if ("0".equals(result.errno) && result.data != null) {
                    OnCallResume call = result.data;
                    // The duration is 0 because the call has just been accepted. This side is the
                    // caller when the current user id equals fromUid as a string; for example, id
                    // "42" and fromUid 42 give isCaller true, so the running page gets isCallee
                    // false.
                    showRunning(call.getLogId(), 0, UserInfoConfig.getInstance().id.equals(call.getFromUid() + ""));
                }
            }
        }, "onAcceptCall", this);
        // Defaults to 2, the outgoing page, when the extra is missing.
        int mode = intent.getIntExtra(CallExtras.KEY_TYPE, 2);
        // Set before any page is shown, so every page created below sees the same video flag.
        CallManager.getInstance().setVideoCall(isVideo);
        if (mode == 1) {
            showRunning(intent.getIntExtra(CallExtras.KEY_ROOM_ID, 0), intent.getLongExtra(CallExtras.KEY_START_TIME, 0),
                    intent.getBooleanExtra(CallExtras.KEY_IS_FROM, false));
        } else {
            // The second argument is true only for the outgoing mode.
            CallManager.getInstance().setPeer(uid, mode == 2);
            show(mode == 2 ? CallUpFragment.Companion.newInstance(uid) : IncomingFragment.Companion.create(uid));
        }
        // Null nickname or avatar become "". Because showUser also stores both values, a running
        // page created later receives them through showRunning.
        CallRepository.getInstance().getUserInfo(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig user) {
                        showUser(user.nickname == null ? "" : user.nickname, user.headPic == null ? "" : user.headPic);
                    }
                });
    }

    private void show(Fragment fragment) {
        // A synchronous commit lets current() see the new page at once. It does not throw if the
        // activity's state was already saved, for example when the accept message arrives while
        // the page is in the background.
        getSupportFragmentManager().beginTransaction().replace(R.id.call_container, fragment).commitNowAllowingStateLoss();
    }

    /**
     * Returns null before the first show() call.
     */
    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.call_container);
    }

    private void showUser(String name, String pic) {
        userName = name;
        headPic = pic;
        Fragment fragment = current();
        if (fragment instanceof CallUpFragment) {
            ((CallUpFragment) fragment).showUserInfo(name, pic);
        } else if (fragment instanceof IncomingFragment) {
            ((IncomingFragment) fragment).showCaller(name, pic);
        } else if (fragment instanceof CallingFragment) {
            ((CallingFragment) fragment).showUser(name, pic);
        }
    }

    private void showRunning(int roomId, long duration, boolean isCaller) {
        // isCaller is inverted into the page's isCallee flag. The name and avatar are still null
        // if the profile has not arrived yet; in that case showUser fills them in later, but only
        // when the current page is one of the types it checks.
        show(isVideo ? VideoCallRunningFragment.Companion.newInstance(uid, userName, headPic, roomId, duration, !isCaller)
                : CallingFragment.Companion.newInstance(uid, userName, headPic, roomId, duration, !isCaller));
    }

    /** 来电方取消了呼叫 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallCancelEvent event) {
        // A cancel is ignored on the outgoing and running pages, so it only closes the activity
        // while the incoming page is shown.
        if (current() instanceof IncomingFragment) {
            finish();
        }
    }

    /** 最小化到悬浮窗 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallTimer event) {
        // Any CallTimer event closes the page, whichever page is current.
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = current();
        // Only the running page may consume back; it returns true to stop the default finish.
        // Every other page goes straight to the default behaviour.
        if (!(fragment instanceof CallingFragment) || !((CallingFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onTimeUpdate(String time) {
        // Timer ticks, stream and camera updates are dropped unless a CallingFragment is in the
        // container.
        if (current() instanceof CallingFragment) {
            ((CallingFragment) current()).setTimerText(time);
        }
    }

    @Override
    public void onStreamReady(String stream, boolean isPreview) {
        if (current() instanceof CallingFragment) {
            ((CallingFragment) current()).playVideoStream(stream, isPreview);
        }
    }

    @Override
    public void onCameraStateChanged(boolean isClose) {
        if (current() instanceof CallingFragment) {
            ((CallingFragment) current()).onPreviewToggled(isClose);
        }
    }

    @Override
    public boolean onCallError(int type, String errMsg) {
        // Shows the error text and returns false to CallManager.
        ToastUtil.showToast(errMsg);
        return false;
    }

    @Override
    public void onMissCoin(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onCallMessage(String msg) {
    }

    @Override
    public void onCallReset() {
        // Goes through runOnUiThread so finish runs on the main thread, whichever thread delivers
        // the reset.
        runOnUiThread(this::finish);
    }

    @Override
    protected void onDestroy() {
        // Every listener registered in initData is removed here, so a finished activity gets no
        // more callbacks.
        CallManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        MessageBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
