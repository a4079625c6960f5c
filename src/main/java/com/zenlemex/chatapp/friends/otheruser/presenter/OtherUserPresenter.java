/*
 * Loads and holds the state of another user's profile page and carries out its actions through
 * FriendsRepository. loadUser fetches the profile into userBean and redraws the header and
 * details. loadData then chains the gift and familiar-rank requests after that profile load,
 * keeping each result in its own field. The follow and block toggles send the new state, then
 * patch userBean so later reads agree without a reload. Callbacks check view.isActive() before
 * touching the view, and the getters read the stored fields, giving null or empty values until
 * loads complete.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.ApiObserver;
import com.lormedex.calridex.live.FollowEvent;
import com.zenlemex.chatapp.dynamic.model.DynamicInfoModel;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.zenlemex.core.network.response.HttpResult;

/**
 * 别人资料页的 presenter：资料、礼物、亲密度排行从后台取；关注、拉黑改后台的状态；举报打开举报页。
 * 用户不存在时提示后关闭资料页
 */
public class OtherUserPresenter implements OtherUserContract.OtherUserPresenterContract {

    /** 资料取到后 */
    public interface LoadCallback {
        void onLoaded(OtherUserBean userBean);
    }

    private final OtherUserContract.OtherUserView view;
    private final String userId;
    /**
     * Null until the first profile load succeeds; a later reload replaces it.
     */
    private OtherUserBean userBean;
    /**
     * Empty until the matching request in loadData answers, so the view can read it at any time.
     */
    private List<MyGiftModel> gifts = Collections.emptyList();
    private List<FamiliarRankBean> rankList = Collections.emptyList();

    public OtherUserPresenter(OtherUserContract.OtherUserView view, String userId) {
        this.view = view;
        this.userId = userId;
    }

    /** 资料，取到后（用户存在）再取他的礼物和亲密度排行 */
    @Override
    public void loadData() {
        // The gift and rank requests start only from this callback. loadUser runs it after a
        // successful profile load while the view is active, so a failed profile load, or one the
        // view is no longer there to see, sends neither.
        loadUser(userId, bean -> {
            FriendsRepository.getInstance().getGifts(userId).subscribe(new ApiObserver<List<MyGiftModel>>() {
                @Override
                public void onNext(List<MyGiftModel> list) {
                    gifts = list;
                    if (view.isActive()) view.showGifts();
                }
            });
            FriendsRepository.getInstance().getFamiliarRank(userId).subscribe(new ApiObserver<List<FamiliarRankBean>>() {
                @Override
                public void onNext(List<FamiliarRankBean> list) {
                    rankList = list;
                    if (view.isActive()) view.showProfileDetails();
                }
            });
        });
    }

    @Override
    public void loadUser(String userId, LoadCallback loadCallback) {
        FriendsRepository.getInstance().getOtherInfo(userId).subscribe(new ApiObserver<OtherUserBean>() {
            @Override
            public void onNext(OtherUserBean bean) {
                userBean = bean;
                // userBean is kept even when the view is gone, so the getters reflect the answer;
                // only the view calls and the callback are skipped.
                if (!view.isActive()) return;
                view.stopRefreshing();
                view.showUserInfo();
                view.showProfileDetails();
                if (loadCallback != null) loadCallback.onLoaded(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!view.isActive()) return;
                view.stopRefreshing();
                // Only a failure before any profile was loaded closes the page; a failed refresh
                // keeps the profile already shown.
                if (userBean == null) view.getHostActivity().finish();
            }
        });
    }

    @Override
    public void loadUser(String userId, boolean showLoading) {
        loadUser(userId, null);
    }

    @Override
    public void reloadHeader() {
        loadUser(userId, null);
    }

    @Override
    public void toggleFollow(boolean isFollowed) {
        // The request asks for the opposite of the state passed in: true unfollows, false follows.
        boolean follow = !isFollowed;
        FriendsRepository.getInstance().follow(userId, follow).subscribe(new ApiObserver<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
                if (userBean != null) userBean.isAttention = follow;
                // FollowEvent is posted even if this page is no longer active, so other
                // subscribers still learn of the change.
                EventBus.getDefault().post(new FollowEvent(userId, follow));
                if (!view.isActive()) return;
                if (follow) view.setFollowedState();
                else view.setUnfollowedState();
                view.showToast(follow ? R.string.friends_followed : R.string.friends_unfollowed);
            }
        });
    }

    @Override
    public void checkChat(boolean ifShowGiftTab) {
        // Does nothing until a profile has loaded.
        if (userBean != null) view.startChatIfReady(ifShowGiftTab);
    }

    @Override
    public void blockUser() {
        // Toggles from the stored profile. With no profile loaded, isBlocked is false, so this
        // sends a block.
        boolean block = !isBlocked();
        FriendsRepository.getInstance().block(userId, block).subscribe(new ApiObserver<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
                if (userBean != null) userBean.isBlack = block;
                if (view.isActive()) view.showToast(block ? R.string.friends_blocked : R.string.friends_unblocked);
            }
        });
    }

    @Override
    public void reportUser() {
        // Opens the report page for this user with type "user" and request code 0, from the host
        // activity.
        ARouter.getInstance().build("/chat/ReportActivity")
                .withString("report_id", userId)
                .withString("report_type", "user")
                .navigation(view.getHostActivity(), 0);
    }

    @Override
    public boolean isBlocked() {
        return userBean != null && userBean.isBlack;
    }

    @Override
    public List<MyGiftModel> getGifts() {
        return gifts;
    }

    @Override
    public List<String> getPhotos() {
        // Returns a new empty list when there is no profile or it has no photos, so callers need
        // no null check.
        return userBean == null || userBean.photos == null ? new ArrayList<>() : userBean.photos;
    }

    @Override
    public List<FamiliarRankBean> getRankList() {
        return rankList;
    }

    @Override
    public Angel getAngel() {
        return userBean == null ? null : userBean.angel;
    }

    @Override
    public FamilyDetailModel getFamilyDetail() {
        return userBean == null ? null : userBean.family;
    }

    @Override
    public OtherUserBean getUserBean() {
        return userBean;
    }

    @Override
    public DynamicInfoModel getDynamicInfo() {
        return userBean == null ? null : userBean.dynamicInfo;
    }
}
