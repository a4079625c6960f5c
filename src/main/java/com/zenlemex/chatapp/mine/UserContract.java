/*
 * Pairs the profile page with its presenter: the view takes the presenter through setPresenter,
 * and the presenter loads data and calls back for refresh state, profile display and albums. The
 * view exposes isActive and a LifecycleOwner, so a presenter can skip a closed page and tie its
 * requests to the page's lifetime.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * 「我的」页：加载和刷新我的资料
 */
public interface UserContract {

    interface View extends BaseView {
        void setPresenter(Presenter presenter);

        /** 按 UserInfoConfig 里的资料显示 */
        void updateUserInfo();

        void startRefresh();

        void stopRefresh();

        boolean isActive();

        LifecycleOwner getLifecycleOwner();

        void showAlbums(List<AlbumBean> albumBeans);
    }

    interface Presenter {
        /** 首次加载：显示刷新圈并拉取我的资料 */
        void loadUserInfo();

        /** 下拉刷新：拉取我的资料 */
        void refreshUserInfo();
    }
}
