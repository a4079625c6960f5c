/*
 * Shows another user's profile page. It reads a user id from its arguments, builds an
 * OtherUserPresenter that loads that user, and hosts a header child fragment and a profile child
 * fragment. When the presenter calls back showUserInfo, showProfileDetails and showGifts, the
 * fragment pushes the user bean, photos, ranks, angel, dynamic info, gifts and family details into
 * those children. Bottom buttons follow the user, open a chat, say hello, open the gift tab or
 * start a voice or video call after a runtime permission check. Follow state is kept in sync
 * through EventBus FollowEvents, registered in setupData and unregistered in onDestroyView, and
 * greet events arrive on an Rx bus that is disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.axiaodiao.moyouquliao.R;
import com.lormedex.calridex.live.FollowEvent;
import com.gj.basemodule.api.ReportObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.PermissionUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.friends.ChatHelper;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.gyf.immersionbar.ImmersionBar;
import com.calridex.audiochat.onevone.common.CallManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.zenlemex.chatapp.chat.GreetBus;
import com.zenlemex.chatapp.chat.GreetEvent;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 别人的资料页
 */

public class OtherUserFragment extends OtherUserBaseFragment implements View.OnClickListener, OtherUserContract.OtherUserView {
    /**
     * Its background alpha follows the app bar's collapse, going from transparent when expanded to
     * solid white when fully collapsed.
     */
    Toolbar toolbar;
    ImageView backButton;
    ImageView moreButton;
    TextView titleText;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout bottomGroup;
    /**
     * Its selected flag also serves as the current follow state that onClick passes to
     * toggleFollow.
     */
    TextView followText;
    RelativeLayout followGroup;
    RelativeLayout chatGroup;
    ImageView giftButton;

    /**
     * Owner of the profile, read from the arguments; it is compared with the logged-in id to hide
     * actions on one's own page and to filter FollowEvents.
     */
    private String userId;

    private OtherUserHeaderFragment headerFragment;
    private OthersProfileFragment profileFragment;
    /**
     * Given to PickupHelper when a greet event arrives on the bus.
     */
    private ChatHelper chatHelper;

    private OtherUserContract.OtherUserPresenterContract presenter;

    private ImageView pickupButton;
    private LinearLayout bottomLayout;

    /**
     * The id is kept in the arguments Bundle, so it survives fragment recreation and initPresenter
     * reads it back from there.
     */
    public static OtherUserFragment newInstance(String userId) {
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle args = new Bundle();
        args.putString(OtherInfoActivity.USER_ID_KEY, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Falls back to an empty string when no id argument is present.
        userId = getArguments().getString(OtherInfoActivity.USER_ID_KEY, "");
        presenter = new OtherUserPresenter(this, userId);
        // Passing null picks the LoadCallback overload, because the boolean overload cannot take
        // null.
        presenter.loadUser(userId, null);
        // Casts the host, so the fragment must be hosted by a BaseMFragmentActivity.
        chatHelper = new ChatHelper<>((BaseMFragmentActivity) getActivity());
    }

    @Override
    protected void initView() {
        appBar = rootView.findViewById(R.id.appBar);
        toolbar = rootView.findViewById(R.id.toolbar);
        backButton = rootView.findViewById(R.id.ivBack);
        moreButton = rootView.findViewById(R.id.iv_more);
        titleText = rootView.findViewById(R.id.tvTitle);
        collapsingToolbar = rootView.findViewById(R.id.collapsingToolbarLayout);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        bottomGroup = rootView.findViewById(R.id.group_bottom1);
        followText = rootView.findViewById(R.id.tv_follow1);
        followGroup = rootView.findViewById(R.id.group_follow1);
        chatGroup = rootView.findViewById(R.id.group_chat1);
        giftButton = rootView.findViewById(R.id.iv_gift);
        pickupButton = rootView.findViewById(R.id.ivPickup);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);

        // Pads the toolbar below the status bar and uses dark status-bar icons with a white
        // navigation bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .titleBar(toolbar)
                .init();
        swipeRefresh.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The header is looked up in the layout, not created here, and it gets the same user id as
        // the presenter.
        headerFragment = (OtherUserHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragmentHeader);
        headerFragment.setUserId(this.getArguments().getString(OtherInfoActivity.USER_ID_KEY, ""));
        profileFragment = (OthersProfileFragment) getChildFragmentManager().findFragmentById(R.id.flProfile);
        // Adds the profile child only when none was restored, so recreation does not stack a
        // second copy in flProfile.
        if (profileFragment == null) {
            profileFragment = OthersProfileFragment.newInstance();
            FragmentUtils.addFragment(getChildFragmentManager(), profileFragment, R.id.flProfile);
        }

        bottomGroup.setVisibility(View.VISIBLE);
        initAppBarListener();
        // A sex value of 1 for the logged-in user selects the boy variant of the pickup button
        // image.
        if (UserInfoConfig.getInstance().sex == 1) {
            pickupButton.setImageResource(R.drawable.btn_user_pickup_boy_selector);
        } else {
            pickupButton.setImageResource(R.drawable.btn_user_pickup_selector);
        }

        // In check mode the pickup (say hello) button is hidden.
        if (AppConfig.getInstance().isCheckMode()) {
            pickupButton.setVisibility(View.GONE);
        } else {
            pickupButton.setVisibility(View.VISIBLE);
        }

        // AutoDispose ends the subscription at ON_DESTROY, so greet events stop reaching a
        // destroyed fragment.
        GreetBus.getInstance().toObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ReportObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleGreet((GreetEvent) o);
                    }

                    public void handleGreet(GreetEvent msgBean) {
                        Logger.log("mmmm", "RxGreet onNext");
                        // Passes this fragment's hashCode, the same value the pickup click gives
                        // to sayHello.
                        PickupHelper.Companion.onGreetReceived(hostActivity, msgBean, chatHelper, null, OtherUserFragment.this.hashCode());
                    }
                });
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reloads all data; the spinner stays until the presenter calls
        // stopRefreshing.
        swipeRefresh.setOnRefreshListener(() -> {
            refreshData();
        });
        backButton.setOnClickListener(this);
        rootView.findViewById(R.id.group_follow1).setOnClickListener(this);
        rootView.findViewById(R.id.group_chat1).setOnClickListener(this);
        rootView.findViewById(R.id.group_audio).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        pickupButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

    private void refreshData() {
        presenter.loadData();
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView; FollowEvents arriving
        // before this point are not seen.
        EventBus.getDefault().register(this);
        presenter.loadData();

        // On one's own profile the bottom bar, the more menu and the gift button are hidden.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            bottomLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.VISIBLE);
        }
        // This decides the gift button's final state, overriding the block above: it shows only
        // outside check mode and only on someone else's profile.
        if (!AppConfig.getInstance().isCheckMode() && !TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            giftButton.setVisibility(View.VISIBLE);
        } else {
            giftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header's refresh flag is consumed here: reset to false after one reload so later
        // onStart calls skip the reload.
        final OtherUserHeaderFragment headerFragment = this.headerFragment;
        if (headerFragment != null && headerFragment.isRefreshNeeded()) {
            presenter.reloadHeader();
            headerFragment.setRefreshNeeded(false);
        }
    }

    /**
     * Initialize AppBarLayout's listener
     */
    private void initAppBarListener() {
        appBar.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> {
            onAppBarOffsetChanged(appBarLayout, verticalOffset);
        });
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //Abs and convert to float between 0 and 1;
        float offset = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();

        updateToolbarIcons(offset);
        //Manually set toolbar's alphaByAttr
        toolbar.setBackgroundColor(blendColor(Color.WHITE, offset));
    }


    /**
     * The light (_1) icons show only when the bar is fully expanded (offset exactly 0) and the _3
     * icons otherwise; the title shows only when the bar is fully collapsed (offset exactly 1).
     */
    private void updateToolbarIcons(float offset) {
        if (offset == 0) {
            backButton.setImageResource(R.drawable.btn_me_back_1);
            moreButton.setImageResource(R.drawable.btn_me_more_1);

        } else {
            backButton.setImageResource(R.drawable.btn_me_back_3);
            moreButton.setImageResource(R.drawable.btn_me_more_3);
        }
        if (offset == 1) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the RGB channels and scales only the alpha; for white at a ratio of 0.5 this gives an
     * alpha of 255 * 0.5, truncated to 127.
     */
    private int blendColor(int color, float ratio) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb((int) (Color.alpha(color) * ratio), red, green, blue);
    }

    @Override
    public void showUserInfo() {
        OtherUserBean userBean = presenter.getUserBean();

        // Local copies are null-checked because the presenter can call back before the children
        // are set.
        final OtherUserHeaderFragment headerFragment = this.headerFragment;
        if (headerFragment != null) {
            headerFragment.setUserBean(userBean);
        }
        final OthersProfileFragment profileFragment = this.profileFragment;
        if (profileFragment != null) {
            profileFragment.setUserBean(userBean);
        }

        titleText.setText(userBean.nickname);
        // The loaded isAttention flag sets the starting follow button state; later FollowEvents
        // can change it.
        if (userBean.isAttention) {
            setFollowedState();
        } else {
            setUnfollowedState();
        }
        // The call button shows when voice auth and voice price are both set, or video auth and
        // video price are both set, and the app is not in check mode; this method never hides it
        // again.
        if (((!TextUtils.isEmpty(presenter.getUserBean().voiceAuth) && !TextUtils.isEmpty(presenter.getUserBean().voicePrice))
                || (!TextUtils.isEmpty(presenter.getUserBean().videoAuth) && !TextUtils.isEmpty(presenter.getUserBean().videoPrice)))
                && !AppConfig.getInstance().isCheckMode()) {
            rootView.findViewById(R.id.group_audio).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGifts() {
        List<MyGiftModel> gifts = presenter.getGifts();

        if (profileFragment != null) {
            profileFragment.setGifts(gifts);
        }
    }

    @Override
    public void showProfileDetails() {
        List<String> photos = presenter.getPhotos();

        if (profileFragment != null) {
            profileFragment.setPhotosAndRanks(photos, presenter.getRankList());
        }
        headerFragment.setAngel(presenter.getAngel());
        headerFragment.setDynamicInfo(presenter.getDynamicInfo());

        // The angelTip flag lives in a preferences file named after this class; it becomes true
        // once a non-empty angel is seen and is never set back to false here.
        if (!getHostActivity().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE).getBoolean("angelTip", false)) {
            if ((presenter.getAngel() != null && !presenter.getAngel().isNull())) {
                getHostActivity().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)
                        .edit().putBoolean("angelTip", true).apply();
            }
        }
        // Family details are passed on only outside check mode and only when the presenter has
        // them.
        if (!AppConfig.getInstance().isCheckMode()) {
            FamilyDetailModel familyDetails = presenter.getFamilyDetail();
            if (familyDetails != null) {
                if (profileFragment != null) {
                    profileFragment.setFamilyDetail(familyDetails);
                }
            }
        }
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showToast(int res) {
        ToastUtil.show(res);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Dispatches on view id; each id maps to one action.
        if (id == R.id.ivBack) {
            hostActivity.finish();
        } else if (id == R.id.group_follow1) {
            // Passes the current state, so a selected (followed) button asks the presenter to
            // unfollow.
            presenter.toggleFollow(followText.isSelected());

        } else if (id == R.id.group_chat1) {
            openChat(false);
        } else if (id == R.id.iv_more) {
            showMoreMenu();
        } else if (id == R.id.ivPickup) {
            //他人聊天主页搭讪点击
            OperationHelper.build().onEvent("ClickPersonalHomepage_SayHelloButton");
            // Says hello to this user alone, as a one-element id array.
            PickupHelper.Companion.sayHello(new String[]{userId}, hashCode());
        } else if (id == R.id.iv_gift) {
            // The gift button opens the same chat as the chat button, but on the gift tab.
            openChat(true);
        } else if (id == R.id.group_audio) {
            onAudioClick();
        }
    }

    @Override
    public void setUnfollowedState() {
        followGroup.setSelected(false);
        followText.setSelected(false);
        followText.setText(R.string.focus);
    }

    @Override
    public void setFollowedState() {
        followGroup.setSelected(true);
        followText.setSelected(true);
        followText.setText(R.string.focused);
    }

    private void onAudioClick() {
        showCallOptions();
    }

    /**
     * The presenter's checkChat decides whether the chat opens; opening it goes through
     * startChatIfReady.
     */
    private void openChat(boolean ifShowGiftTab) {
        presenter.checkChat(ifShowGiftTab);
    }

    @Override
    public void startChatIfReady(boolean ifShowGiftTab) {
        // Nothing happens when the user has not loaded yet or has no head picture.
        if (presenter.getUserBean() == null) return;
        if (TextUtils.isEmpty(presenter.getUserBean().headPic)) return;
        startConversation(ifShowGiftTab);
    }

    private void showCallOptions() {
        if (presenter.getUserBean() == null) return;
        String videoText = null;
        // A section is built when either its auth or its price is set. An auth of "-1" gives the
        // do-not-disturb text, a price of "0" gives the free text, and any other price is
        // formatted in; for example, a price of "20" fills im_video_price with "20".
        if (!TextUtils.isEmpty(presenter.getUserBean().videoAuth) || !TextUtils.isEmpty(presenter.getUserBean().videoPrice)) {
            if ("-1".equals(presenter.getUserBean().videoAuth)) {
                videoText = getString(R.string.im_video_price_disturb);
            } else if ("0".equals(presenter.getUserBean().videoPrice)) {
                videoText = getString(R.string.im_video_price_free);
            } else {
                videoText = getString(R.string.im_video_price, presenter.getUserBean().videoPrice);
            }
        }
        String voiceText = null;
        if (!TextUtils.isEmpty(presenter.getUserBean().voiceAuth) || !TextUtils.isEmpty(presenter.getUserBean().voicePrice)) {
            if ("-1".equals(presenter.getUserBean().voiceAuth)) {
                voiceText = getString(R.string.im_audio_price_disturb);
            } else if ("0".equals(presenter.getUserBean().voicePrice)) {
                voiceText = getString(R.string.im_audio_price_free);
            } else {
                voiceText = getString(R.string.im_audio_price, presenter.getUserBean().voicePrice);
            }
        }
        // Voice is added before video, so it comes first in the sheet; with neither text set, the
        // sheet shows with no call items.
        ActionSheetDialog dialog = new ActionSheetDialog(hostActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        if (!TextUtils.isEmpty(voiceText)) {
            addAudioOption(dialog, voiceText);
        }
        if (!TextUtils.isEmpty(videoText)) {
            addVideoOption(dialog, videoText);
        }
        dialog.show();
    }

    private void addVideoOption(ActionSheetDialog dialog, String text) {
        dialog.addSheetItem(text, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_video, (int which) -> requestVideoPermissions(which));
    }

    private void requestVideoPermissions(int which) {
        // Refuses while a call is already in progress; otherwise it asks for microphone and camera
        // together.
        if (CallManager.getInstance().isCalling()) {
            ToastUtil.show(R.string.calling_please_again_later);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                    .rationale((context, permissions, executor) -> {
                        onVideoPermissionRationale(context, permissions, executor);
                    })
                    .onGranted(permissions -> {
                        onVideoPermissionGranted(permissions);
                    })
                    .onDenied(permissions -> {
                        onVideoPermissionDenied(permissions);
                    }).start();
        }
    }

    private void onVideoPermissionRationale(Context context, List<String> permissions, RequestExecutor executor) {
        //视频通话麦克风|摄像头权限
        showPermissionDialog(ToastUtil.getString(R.string.call_no_mic_camera_permission));
        // After showing the explanation dialog, the request goes on right away instead of waiting
        // for the user.
        executor.execute();
    }

    private void onVideoPermissionGranted(List<String> permissions) {
        // On API 23 and later the grant callback is enough; on API 22 and lower both permissions
        // are checked again with PermissionUtils before calling.
        if (Build.VERSION.SDK_INT > 22) {
            // The video path passes 0 as the last startCall argument and the audio path passes 1.
            CallManager.getInstance().startCall((BaseMFragmentActivity) hostActivity, presenter.getUserBean().id, 0);
        } else if (PermissionUtils.hasAudioPermission() && PermissionUtils.hasCameraPermission()) {
            CallManager.getInstance().startCall((BaseMFragmentActivity) hostActivity, presenter.getUserBean().id, 0);
        }
    }

    private void onVideoPermissionDenied(List<String> permissions) {
        //视频通话麦克风|摄像头权限
        showPermissionDialog(ToastUtil.getString(R.string.call_no_mic_camera_permission));
    }

    private void addAudioOption(ActionSheetDialog dialog, String text) {
        dialog.addSheetItem(text, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_voice, (int which) -> requestAudioPermissions(which));
    }

    private void requestAudioPermissions(int which) {
        // Same busy check as the video path, but only the microphone is requested.
        if (CallManager.getInstance().isCalling()) {
            ToastUtil.show(R.string.calling_please_again_later);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .rationale((context, permissions, executor) -> {
                        onAudioPermissionRationale(context, permissions, executor);
                    })
                    .onGranted(permissions -> {
                        onAudioPermissionGranted(permissions);
                    })
                    .onDenied(permissions -> {
                        onAudioPermissionDenied(permissions);
                    }).start();
        }
    }

    private void onAudioPermissionRationale(Context context, List<String> permissions, RequestExecutor executor) {
        //通话只有麦克风权限
        showPermissionDialog(ToastUtil.getString(R.string.call_no_mic_permission));
        executor.execute();
    }

    private void onAudioPermissionGranted(List<String> permissions) {
        if (Build.VERSION.SDK_INT > 22) {
            CallManager.getInstance().startCall((BaseMFragmentActivity) hostActivity, presenter.getUserBean().id, 1);
        } else if (PermissionUtils.hasAudioPermission()) {
            CallManager.getInstance().startCall((BaseMFragmentActivity) hostActivity, presenter.getUserBean().id, 1);
        }
    }

    private void onAudioPermissionDenied(List<String> permissions) {
        //通话只有麦克风权限
        showPermissionDialog(ToastUtil.getString(R.string.call_no_mic_permission));
    }

    /**
     * The positive button opens the system permission settings and the negative button only shows
     * a toast.
     */
    private void showPermissionDialog(String message) {

        new CommonDialog.Builder(hostActivity)
                .setMessage(message)
                .setType(3)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(this::openSettings)
                .setNegativeListener(OtherUserFragment::showPermissionToast)
                .build().show();
    }

    private void openSettings(View v) {
        // Opens this app's permission settings page with request code 0.
        AndPermission.with(hostActivity).runtime().setting().start(0);
    }

    /**
     * Static, so the method reference needs no instance; the voice and video paths share the same
     * toast text.
     */
    private static void showPermissionToast(View v) {
        ToastUtil.show(R.string.call_no_mic_camera_toast);
    }

    @Override
    public void openSocialPay() {
        //这里要跳转到纯h5的界面
        UrlActivity.start(hostActivity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_info;
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    private void startConversation(boolean ifShowGiftPage) {
        String receiverId = presenter.getUserBean().id;
        // Falls back to beautyId when the user bean has no id.
        if (TextUtils.isEmpty(receiverId)) {
            receiverId = presenter.getUserBean().beautyId;
        }
        RongConversationActivity.start(hostActivity, receiverId, presenter.getUserBean().nickname, presenter.getUserBean().headPic, ifShowGiftPage, false, 2, "1");
    }

    private void showMoreMenu() {
        new ActionSheetDialog(hostActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK,
                        (int which) -> reportUser(which))
                .addSheetItem(getString(presenter.isBlocked() ? R.string.un_block : R.string.block), ActionSheetDialog.SheetItemColor.BLACK,
                        (int which) -> blockUser(which)).show();
    }

    private void reportUser(int which) {
        presenter.reportUser();
    }

    private void blockUser(int which) {
        presenter.blockUser();
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * FollowEvents can be posted from any screen; only those for this profile's user change the
     * button, and they run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowEvent event) {
        if (TextUtils.equals(userId, event.getUserId())) {
            if (event.isFollowed()) {
                setFollowedState();
            } else {
                setUnfollowedState();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register call in setupData, so a destroyed view no
        // longer gets events.
        EventBus.getDefault().unregister(this);
    }
}
