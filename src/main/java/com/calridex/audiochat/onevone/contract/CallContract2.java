package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import org.jetbrains.annotations.Nullable;

public interface CallContract2 {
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

    interface CallView extends com.gj.basemodule.base.BaseContractView {

        void showCallState(int state);

        void showCallError(int code, @Nullable String message);

        void startCall(String uid, boolean isAudio, long roomId);

        void setSpeakerEnabled(boolean enabled);

        void onHangUp();

        void onAccept();

        void onReject();
    }
}
