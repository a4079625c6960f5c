/*
 * Groups the interfaces for the call pages. Presenter and View cover the outgoing page: refuse,
 * accept, timeout and request failure. IconView lets a presenter set the running page's drawables.
 * CallPresenter adds the running call's state flags and actions to CallView, which itself carries
 * onStart and onDestroy from BaseContractView.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 呼出页（Presenter、View）与通话中页面（IconView、CallPresenter）
 */
public interface CallContract {

    interface Presenter {
        void onRefuse(@NotNull String uid, @Nullable String reason);

        void onCallAccepted(@NotNull String roomId);

        void onStart();

        void onDestroy();
    }

    /**
     * provideLifeCycleOwner gives the presenter a lifecycle to bind its work to.
     */
    interface View extends BaseView {
        void onCallTimeout();

        void onCallRequestFailed(String msg);

        void showError(String msg);

        LifecycleOwner provideLifeCycleOwner();
    }

    /**
     * CallingFragment implements this by applying each drawable id to its avatar, background,
     * hands-free and mic views.
     */
    interface IconView extends com.gj.basemodule.base.BaseView {
        void setAvatarRes(@DrawableRes int resId);

        void setBackgroundRes(@DrawableRes int resId);

        void setHandsFreeIcon(@DrawableRes int resId);

        void setMicIcon(@DrawableRes int resId);
    }

    /**
     * 通话中页面的状态与操作
     */
    interface CallPresenter extends CallView {
        boolean isCallActive();

        void minimize();

        boolean isSwapped();

        void setSwapped(boolean swapped);

        void onGiftClicked();

        boolean isFrontCamera();

        void setFrontCamera(boolean front);

        boolean isCameraEnabled();

        void setCameraEnabled(boolean enabled);

        boolean isRemoteVideoEnabled();

        void setRemoteVideoEnabled(boolean enabled);

        void setStopped(boolean stopped);
    }

    /**
     * CallingFragment calls startCall from initData with the peer uid, its callee flag and the
     * room id widened from int to long.
     */
    interface CallView extends com.gj.basemodule.base.BaseContractView {

        void showCallState(int state);

        void showCallError(int code, @Nullable String message);

        void startCall(String uid, boolean isCallee, long roomId);

        void setSpeakerEnabled(boolean enabled);

        void toggleMic();

        void toggleSpeaker();

        void onReject();
    }
}
