/*
 * Fetches the user's profile through LoginRepository.getMyInfo and drives the page's refresh
 * indicator around it. Both load paths share refreshUserInfo. The request is disposed at the view
 * owner's ON_DESTROY, and each callback checks isActive before touching the view.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.http.LoginRepository;
import com.calridex.audiochat.onevone.observer.BaseObserver;

/**
 * 从后台拉取我的资料（存入 UserInfoConfig），再交给页面显示
 */
public class UserPresenter implements UserContract.Presenter {

    private final UserContract.View view;

    public UserPresenter(UserContract.View view) {
        this.view = view;
        // Registering itself here gives the view its presenter as soon as the presenter is built.
        view.setPresenter(this);
    }

    @Override
    public void loadUserInfo() {
        view.startRefresh();
        refreshUserInfo();
    }

    @Override
    public void refreshUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        if (view.isActive()) {
                            // The delivered info is not passed on; the view reads the profile
                            // itself.
                            view.updateUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Routing an error into onComplete makes a failed load stop the refresh
                        // indicator, the same as a finished one.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        if (view.isActive()) {
                            view.stopRefresh();
                        }
                    }
                });
    }
}
