package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import org.jetbrains.annotations.Nullable;

public interface CallContract2 {
    interface IconView extends com.gj.basemodule.base.BaseView {
        void setAvatarRes(@DrawableRes int resId);

        void setBackgroundRes(@DrawableRes int resId);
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
