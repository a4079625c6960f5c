/*
 * Drives the outgoing-call screen. The constructor subscribes to "onRequestCall" results and
 * reports any errno other than "0" to the view. onCallAccepted starts a one-second tick that calls
 * view.onCallTimeout once 60 ticks have passed, and onRefuse forwards the reason to
 * CallHelper.cancelCall. onDestroy must run to stop the tick and drop the message subscriptions
 * registered under this presenter.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.annotation.Nullable;

import com.calridex.audiochat.onevone.contract.CallContract;
import com.calridex.audiochat.onevone.helper.CallHelper;
import com.gj.basemodule.model.Result;

import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageContext;
import tv.zenlemex.core.message.MessageHandler;

public class CallUpPresenter extends OVOBasePresenter implements CallContract.Presenter {

    private static final String TAG = "CallUpPresenter";

    private CallContract.View view;

    private boolean isVideo;

    /**
     * Number of one-second ticks before the view is told the call timed out.
     */
    private final int CALL_TIMEOUT_SECONDS = 60;

    private Timer timer;
    /**
     * Incremented once per tick; with a 1 s delay and 1 s period, tick 60 arrives about 60 seconds
     * after startTimer.
     */
    private int elapsedSeconds = 0;

    @Override
    public void onStart() {

    }

    public CallUpPresenter(CallContract.View view, boolean isVideo) {
        super(view);
        this.view = view;
        this.isVideo = isVideo;

        registerListeners();
    }

    @Override
    public void onRefuse(@NotNull String uid, @Nullable String reason) {
        Logger.i(TAG, "refusePhone EventBus -------");

        CallHelper.cancelCall(reason);
    }

    @Override
    public void onCallAccepted(@NotNull String roomId) {
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.cancel();
        }
        // Clearing the field lets startTimer create a fresh Timer if it is called again.
        timer = null;

        MessageBus.getInstance().unregister(this);
    }

    private void startTimer() {
        // The null check means repeated accept callbacks start only one timer.
        if (null == timer) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (elapsedSeconds >= CALL_TIMEOUT_SECONDS) {
                        // Timer tasks run on the Timer's own thread, so onCallTimeout is invoked
                        // off the main thread; cancelling here stops further ticks after the
                        // timeout fires once.
                        timer.cancel();

                        view.onCallTimeout();
                    }
                }
            }, 1000, 1000);
        }
    }

    private void registerListeners() {

        //监听接收讯息
        MessageBus.getInstance().register(this);
        MessageBus.getInstance().subscribe(new MessageHandler<Result> (Result.class) {
            @Override
            public void onMessageReceive(MessageContext messageContext, Result result) {

                // A null errno also counts as a failure, since "0".equals(null) is false.
                if (!"0".equals(result.errno)) {
                    view.onCallRequestFailed(result.msg);
                }
            }
        }, "onRequestCall", this);

    }
}
