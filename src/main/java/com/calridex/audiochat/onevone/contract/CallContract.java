package com.calridex.audiochat.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 呼出页
 */
public interface CallContract {

    interface Presenter {
        void onRefuse(@NotNull String uid, @Nullable String reason);

        void onCallAccepted(@NotNull String roomId);

        void onStart();

        void onDestroy();
    }

    interface View2 extends BaseView {
        void onCallTimeout();

        void onCallRequestFailed(String msg);

        void showError(String msg);

        LifecycleOwner provideLifeCycleOwner();
    }
}
