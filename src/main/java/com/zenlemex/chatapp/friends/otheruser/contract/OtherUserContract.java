/*
 * Defines the two sides of the other-user profile screen. The view side, implemented by
 * OtherUserFragment, exposes the show callbacks, follow-state setters and host access. The
 * presenter side exposes load, follow, chat, block and report actions, plus getters for the loaded
 * user, gifts, photos, ranks, angel, family and dynamic data that the view reads while handling
 * those show callbacks.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.DynamicInfoModel;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;

import java.util.List;

public interface OtherUserContract {
    interface  OtherUserView extends BaseView {
        void showUserInfo();
        void showProfileDetails();

        void showGifts();
        void stopRefreshing();
        void showToast(@StringRes int res);

        void setUnfollowedState();

        void setFollowedState();

        /**
         * Takes the same gift-tab flag that checkChat is given, so a chat opened from the gift
         * button can land on the gift page.
         */
        void startChatIfReady(boolean giftTabSelected);

        /**
         * Lets the presenter find out whether the view is still attached before it updates the
         * view.
         */
        boolean isActive();

        void openSocialPay();
        Activity getHostActivity();
    }

    interface OtherUserPresenterContract extends BasePresenter {

        /**
         * One loadUser overload takes a completion callback and the other takes a flag that
         * controls whether loading is shown.
         */
        void loadUser(String userId, OtherUserPresenter.LoadCallback loadCallback);

        void loadUser(String userId, boolean showLoading);

        /**
         * The argument is the current follow state, not the desired one; the view passes its
         * follow button's selected state.
         */
        void toggleFollow(boolean isFollowed);

        void checkChat(boolean ifShowGiftTab);

        void blockUser();

        List<MyGiftModel> getGifts();

        List<String> getPhotos();

        void reportUser();

        boolean isBlocked();

        List<FamiliarRankBean> getRankList();

        Angel getAngel();

        FamilyDetailModel getFamilyDetail();

        OtherUserBean getUserBean();

        DynamicInfoModel getDynamicInfo();

        /**
         * Reloads only the header data; the fragment calls this from onStart when the header asks
         * for a refresh.
         */
        void reloadHeader();
    }
}
