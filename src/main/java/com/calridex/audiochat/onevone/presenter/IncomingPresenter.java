package com.calridex.audiochat.onevone.presenter;

import com.lormedex.calridex.events.CallMessageEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.contract.IncomingContract;
import com.calridex.audiochat.onevone.helper.CallHelper;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.util.ToastUtil;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageHandler;

/**
 * Presenter for an incoming call. Creating it starts a 60 second ring timeout and listens for
 * failed accept replies.
 */
public class IncomingPresenter extends OVOBasePresenter implements IncomingContract.Presenter {

    private IncomingContract.View view;

    private String callerId;
    private boolean isVideo;

    private final int TIMEOUT_SECONDS = 60;

    private Timer timer;
    private int elapsedSeconds = 0;

    public IncomingPresenter(IncomingContract.View view, String callerUid, boolean isVideo) {
        super(view);
        this.view = view;
        this.callerId = callerUid;
        this.isVideo = isVideo;

        // The phone state and player are set up before the timeout starts counting.
        view.setupPhoneStateAndPlayer();
        startTimer();
        registerCancelListener();
    }

    @Override
    public void onCallAccepted(@NotNull String roomId) {
        // The timeout is stopped before accepting, so onCallTimeout is not reported after the user
        // has answered.
        cancelTimer();

        CallHelper.acceptCall(roomId);
    }

    @Override
    public void onCallRefused(@NotNull String toUid, @Nullable String tips) {
        cancelTimer();

        CallHelper.refuseCall(toUid, tips);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageBus.getInstance().unregister(this);

        cancelTimer();
    }

    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * The first tick comes after 1 s, then one every 1 s, so the 60th is about 60 s in. cancel()
     * here stops only this task and leaves the timer field set until cancelTimer runs. The view is
     * called on the Timer thread.
     */
    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (elapsedSeconds >= TIMEOUT_SECONDS) {
                        cancel();

                        view.onCallTimeout();
                    }
                }
            }, 1000, 1000);
        }
    }

    private void registerCancelListener() {
        MessageBus.getInstance().subscribe(new MessageHandler<Result>(Result.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, Result result) {

                // A non-"0" errno, null included, means the accept failed. A cancel message for
                // this caller is posted before the view gets result.msg.
                if (!"0".equals(result.errno)) {
                    String tips;
                    if (isVideo) {
                        tips = ToastUtil.getString(R.string.video_call_msg_cancle);
                    } else {
                        tips = ToastUtil.getString(R.string.call_msg_cancle);
                    }
                    EventBus.getDefault().post(new CallMessageEvent(callerId, UserInfoConfig.getInstance().id, tips, isVideo));
                    view.onAcceptCallFailed(result.msg);
                }
            }
        }, "onAcceptCall", this);
    }

    @Override
    public void onStart() {

    }
}
