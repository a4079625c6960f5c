/*
 * Contract for the incoming call page: the presenter accepts or refuses the call and follows its
 * start and destroy, while the view sets up phone state and playback, reports timeouts, failures
 * and users joining or leaving, and closes itself.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 来电页
 */
public interface IncomingContract {

    interface Presenter {
        void onCallAccepted(@NotNull String roomId);

        void onCallRefused(@NotNull String toUid, @Nullable String tips);

        void onStart();

        void onDestroy();
    }

    interface View extends BaseView {
        LifecycleOwner getLifecycleOwner();

        void setupPhoneStateAndPlayer();

        void onCallTimeout();

        void onAcceptCallFailed(String msg);

        void onUserJoined(String uid);

        void onUserLeft(String uid);

        void closePage();

        void showErrorAndFinish(String msg);
    }
}
