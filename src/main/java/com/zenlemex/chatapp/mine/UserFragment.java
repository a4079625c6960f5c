package com.zenlemex.chatapp.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.calridex.social.activity.WatchHistoryActivity;
import com.lormedex.calridex.ui.AutoHeightGridView;
import com.lormedex.calridex.user.act.FollowersActivity;
import tv.zenlemex.core.log.Logger;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.SobotConstants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.events.RefreshEvent;
import com.zenlemex.app.config.CompactConfig;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.MyGiftActivity;
import com.zenlemex.chatapp.events.RewardEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.zenlemex.chatpay.common.ui.BalanceService;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.ToastUtil;

/**
 * Profile tab: the user's header, balances, level icons and three menu grids, refreshed from
 * UserInfoConfig on every resume and from the presenter at most once per 6 seconds.
 */
public class UserFragment extends BaseMvpFragment implements View.OnClickListener, UserContract.View {
    /**
     * Menu type ids. They are the values matched in onMenuItemSelected, and the other-menu adapter
     * reports them as item view types, so each must stay distinct.
     */
    public static final int MENU_WATCH_HISTORY = 1;
    public static final int MENU_LIVE_LEVEL = 2;
    public static final int MENU_FANS_MEDAL = 3;
    public static final int MENU_MY_GIFT = 4;
    public static final int MENU_MY_PROP = 5;
    public static final int MENU_MY_CAR = 6;
    public static final int MENU_CALL_RECORD = 7;
    public static final int MENU_CHARGE_SETTINGS = 8;
    public static final int MENU_CONTACT_SERVICE = 9;
    public static final int MENU_ADVICE = 10;
    public static final int MENU_SETTING = 11;
    public static final int MENU_FAMILIAR_RANK = 12;
    public static final int MENU_EXCLUSIVE_ANGEL = 13;
    public static final int MENU_SOCIAL_LEVEL = 14;
    public static final int MENU_MY_FAMILY = 15;
    private static final int REQUEST_UNUSED = 513;
    /**
     * Shared by the followers, following, earnings, recharge, task and invite screens; any return
     * with it triggers a throttled refresh.
     */
    private static final int REQUEST_FOLLOW_LIST = 256;
    private static final int REQUEST_EDIT_PROFILE = 241;

    ImageView avatarView;

    TextView followersCountView;

    TextView followingCountView;

    TextView guardNumView;

    TextView genderView;

    TextView constellationView;

    TextView userIdView;

    TextView nicknameView;

    TextView balanceView;

    TextView incomeView;

    LinearLayout incomeGroup;

    RelativeLayout bindPhoneGroup;

    SwipeRefreshLayout refreshLayout;

    Button copyButton;

    SVGAImageView inviteSvgaView;
    SVGAImageView taskSvgaView;

    RelativeLayout changeGroup;
    /**
     * Time of the last presenter load, used by refreshIfStale to allow at most one reload per 6000
     * ms.
     */
    private long lastRefreshTime;

    TextView balanceKeLaView;

    private AutoHeightGridView menuChatGrid;

    private AutoHeightGridView menuLiveGrid;

    private AutoHeightGridView menuOtherGrid;

    private TextView levelView;

    private View withdrawBadgeView;

    private ViewGroup rechargeGroup;

    private ViewGroup headerGroup;

    private LinearLayout menuLiveGroup;

    private UserContract.Presenter presenter;
    private BroadcastReceiver customerReceiver;

    /**
     * Fragments are re-created by the framework through this no-argument constructor.
     */
    public UserFragment() {
        // Requires empty public constructor
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    public void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(R.id.rl_header, false)
                .transparentStatusBar()
                .init();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Registered on the activity here and unregistered in onDestroy.
        registerUnreadReceiver();
    }

    @Override
    protected void initView() {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        followersCountView = rootView.findViewById(R.id.tv_followers_count);
        followingCountView = rootView.findViewById(R.id.tv_following_count);
        guardNumView = rootView.findViewById(R.id.vGuardNum);
        genderView = rootView.findViewById(R.id.tv_gender);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        userIdView = rootView.findViewById(R.id.tv_user_id);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        balanceView = rootView.findViewById(R.id.tv_balance);
        incomeView = rootView.findViewById(R.id.tv_income);
        incomeGroup = rootView.findViewById(R.id.group_income);
        bindPhoneGroup = rootView.findViewById(R.id.group_bind_phone);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        copyButton = rootView.findViewById(R.id.btn_copy);
        inviteSvgaView = rootView.findViewById(R.id.svgaInvite);
        taskSvgaView = rootView.findViewById(R.id.svgaTask);
        rechargeGroup = rootView.findViewById(R.id.groupRecharge);
        headerGroup = rootView.findViewById(R.id.rl_header);
        menuChatGrid = rootView.findViewById(R.id.gridViewMenuChat);
        menuLiveGrid = rootView.findViewById(R.id.gridViewMenuLive);
        menuOtherGrid = rootView.findViewById(R.id.gridViewMenuOther);
        balanceKeLaView = rootView.findViewById(R.id.tvBalanceKeLa);
        levelView = rootView.findViewById(R.id.tvLevel);
        changeGroup = rootView.findViewById(R.id.rlChange);
        menuLiveGroup = rootView.findViewById(R.id.llMenuLive);
        withdrawBadgeView = rootView.findViewById(R.id.ivCanWithdraw2);
        initStatusBar();
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Only compactVersion 6 wires the back button in the header.
        if (CompactConfig.getInstance().compactVersion == 6) {
            rootView.findViewById(R.id.rlBack).setOnClickListener(this::onYellowBackClick);
        }

        // The presenter field is only assigned in setPresenter, so the loadUserInfo call below
        // depends on this constructor having called it.
        new UserPresenter(this);
        // Stamped before the first load so that onStart and onLazyLoad, arriving within 6 s, do
        // not load again.
        lastRefreshTime = System.currentTimeMillis();

        presenter.loadUserInfo();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerGroup.getLayoutParams();
        // In check mode the recharge strip is hidden and the header drops its 40dp bottom margin;
        // otherwise the margin makes room for it.
        if (AppConfig.getInstance().isCheckMode()) {
            rechargeGroup.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
        } else {
            rechargeGroup.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = ToastUtil.dpToPx(40);
        }
        // Margin changes take effect only once the params are set again.
        headerGroup.setLayoutParams(layoutParams);
    }

    private void onYellowBackClick(View view) {
        activity.finish();
    }

    private void registerUnreadReceiver() {
        //注册未读消息广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast");
        //创建接收者
        customerReceiver = new MyCustomerReceiver();
        // Listens for the customer-service unread count so the badge in the other-menu grid can
        // update while this screen is shown.
        activity.registerReceiver(customerReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throttled: does nothing if a load happened less than 6 s ago.
        refreshIfStale(false);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture bypasses the 6 s throttle and does not touch lastRefreshTime.
                presenter.refreshUserInfo();
            }
        });
        rootView.findViewById(R.id.tv_edit).setOnClickListener(this::onEditClick);
        rootView.findViewById(R.id.ll_followers).setOnClickListener(this::onFollowersClick);
        rootView.findViewById(R.id.ll_following).setOnClickListener(this::onFollowingClick);
        rootView.findViewById(R.id.vGuardParent).setOnClickListener(this::onGuardClick);
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this::onBindPhoneClick);
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this::onCloseBindPhoneClick);
        rootView.findViewById(R.id.btn_copy).setOnClickListener(this::onCopyIdClick);
        rootView.findViewById(R.id.group_balance).setOnClickListener(this::onBalanceClick);
        incomeGroup.setOnClickListener(this::onIncomeClick);

        rootView.findViewById(R.id.group_invite).setOnClickListener(this::onInviteClick);
        rootView.findViewById(R.id.group_task).setOnClickListener(this::onTaskClick);

        rootView.findViewById(R.id.rlChange).setOnClickListener(this::onChangeClick);

        setupMenus();

        // Provisional; updateUserInfo recomputes this visibility from the income value as well.
        changeGroup.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.vGuardParent).setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        // Asynchronous. updateUserInfo also writes balanceView from the cached mf_coin, so
        // whichever finishes last is shown.
        loadBalance();
    }

    /**
     * Clicks are wired one by one with method references in initListener; nothing in this class
     * passes this object as a listener.
     */
    @Override
    public void onClick(View v) {

    }

    private void onEditClick(View v) {
        openEditProfile();
    }

    private void onFollowersClick(View v) {
        openFollowers();
    }

    private void onFollowingClick(View v) {
        openFollowing();
    }

    private void onGuardClick(View v) {
        openGuardList();
    }

    private void onBindPhoneClick(View v) {
        openPhoneBind();
    }

    private void onCloseBindPhoneClick(View v) {
        hideBindPhone();
    }

    private void onCopyIdClick(View v) {
        copyUserId();
    }

    private void onBalanceClick(View v) {
        openRecharge();
    }

    private void onIncomeClick(View v) {
        openEarnings();
    }

    private void onInviteClick(View v) {
        openInvite();
    }

    private void onTaskClick(View v) {
        openTaskCenter();
    }

    private void onChangeClick(View v) {
        openEarnings();
    }

    private void loadBalance() {
        BalanceService.getBalance()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showBalance);
    }

    /**
     * Declared to throw so it fits the subscriber's functional interface.
     */
    private void showBalance(Long balance) throws Exception {
        balanceView.setText("" + balance);
    }

    /**
     * Rebuilds all three grids on every updateUserInfo call. Each click listener reads the list it
     * was created with, so a position always maps to the adapter built from that same list.
     */
    private void setupMenus() {
        List<UserMenuBean> mainList = new ArrayList<>();
        List<UserMenuBean> liveList = new ArrayList<>();
        List<UserMenuBean> otherList = new ArrayList<>();

        // 我的家族
        if (!AppConfig.getInstance().isCheckMode()) {
            mainList.add(new UserMenuBean(MENU_MY_FAMILY, R.drawable.icon_me_family, getResources().getString(R.string.user_my_family)));
        }

        // 亲密度排行
        mainList.add(new UserMenuBean(MENU_FAMILIAR_RANK, R.drawable.icon_me_colse, getResources().getString(R.string.user_familiar_rank)));

        // 我的天使
        mainList.add(new UserMenuBean(MENU_EXCLUSIVE_ANGEL, R.drawable.icon_me_angel, getResources().getString(R.string.exclusive_angel)));
        // 社交等级
        mainList.add(new UserMenuBean(MENU_SOCIAL_LEVEL, R.drawable.icon_me_friendslv, getResources().getString(R.string.social_level)));

        if (!AppConfig.getInstance().isCheckMode() && !AppConfig.getInstance().isKsChannel) {
            mainList.add(new UserMenuBean(MENU_CHARGE_SETTINGS, R.drawable.icon_me_receipt, getResources().getString(R.string.charge_settings)));
        }

        if (!AppConfig.getInstance().isCheckMode()) {
            // 我的礼物
            mainList.add(new UserMenuBean(MENU_MY_GIFT, R.drawable.icon_me_gift, getResources().getString(R.string.user_my_gift)));
            // 通话记录
            mainList.add(new UserMenuBean(MENU_CALL_RECORD, R.drawable.icon_me_call, getResources().getString(R.string.call_record)));
            // 我的座驾
            mainList.add(new UserMenuBean(MENU_MY_CAR, R.drawable.icon_me_car, getResources().getString(R.string.my_car)));
        }

        if (AppConfig.getInstance().isCheckMode()) {
            menuLiveGroup.setVisibility(View.GONE);
        } else {
            menuLiveGroup.setVisibility(View.VISIBLE);
            // 观看记录
            liveList.add(new UserMenuBean(MENU_WATCH_HISTORY, R.drawable.icon_me_history, getResources().getString(R.string.watch_history)));
            // 直播等级
            if (UserInfoConfig.getInstance().isModerator) {
                liveList.add(new UserMenuBean(MENU_LIVE_LEVEL, R.drawable.icon_me_lv, getResources().getString(R.string.live_level)));
            }
            // 我的道具
            liveList.add(new UserMenuBean(MENU_MY_PROP, R.drawable.icon_me_tool, getResources().getString(R.string.my_prop)));

            UserMenuAdapter liveAdapter = new UserMenuAdapter(getContext(), liveList);
            menuLiveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserFragment.this.onMenuItemSelected(liveList.get(position).getType(), view);
                }
            });
            menuLiveGrid.setAdapter(liveAdapter);
        }


        // 联系客服
        otherList.add(new UserMenuBean(MENU_CONTACT_SERVICE, R.drawable.icon_me_service, getResources().getString(R.string.contact_cust)));
        // 反馈
        otherList.add(new UserMenuBean(MENU_ADVICE, R.drawable.icon_me_intention, getResources().getString(R.string.advice)));
        // 通用设置
        otherList.add(new UserMenuBean(MENU_SETTING, R.drawable.icon_me_installation, getResources().getString(R.string.setting)));


        UserMenuAdapter mainAdapter = new UserMenuAdapter(getContext(), mainList);
        UserMenuAdapter otherAdapter = new UserMenuAdapter(getContext(), otherList) {
            @Override
            public void bindItem(@NotNull View convertView, int position) {
                super.bindItem(convertView, position);
                TextView badgeView = convertView.findViewById(R.id.vBadge);
                // The adapter's view type is the menu type, so only the contact-service cell shows
                // a badge, read fresh from the chat SDK on every bind.
                if (getItemViewType(position) == MENU_CONTACT_SERVICE) {
                    // 获取未读数
                    int count = ZCSobotApi.getUnReadMessage(activity, UserInfoConfig.getInstance().beautyId);
                    setBadgeCount(badgeView, count);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        };

        menuChatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserFragment.this.onMenuItemSelected(mainList.get(position).getType(), view);
            }
        });
        menuChatGrid.setAdapter(mainAdapter);

        menuOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserFragment.this.onMenuItemSelected(otherList.get(position).getType(), view);
            }
        });
        menuOtherGrid.setAdapter(otherAdapter);
    }

    /**
     * Null badge is ignored. Zero or negative hides it; above 99 it is capped, so 150 shows "99+".
     */
    private void setBadgeCount(TextView badgeView, int count) {
        if (badgeView == null) {
            return;
        }
        if (count > 0) {
            String text = count > 99 ? "99+" : "" + count;
            badgeView.setText(text);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Types without a case, including anything not listed in setupMenus, are ignored.
     */
    private void onMenuItemSelected(int type, View v) {
        switch (type) {
            case MENU_WATCH_HISTORY: // 观看记录
                WatchHistoryActivity.start(getContext());
                break;
            case MENU_LIVE_LEVEL: { // 直播等级
                MobclickAgent.onEvent(ChatApp.appContext, "level");
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT));
                break;
            }
            case MENU_FANS_MEDAL:
                UserFansMedalActivity.start(getActivity());
                break;
            case MENU_MY_GIFT:  // 我的礼物
                openMyGift();
                break;
            case MENU_MY_PROP:
                UrlActivity.start(activity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
                break;
            case MENU_MY_CAR:  // 我的座驾
                UrlActivity.start(activity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                break;
            case MENU_CALL_RECORD: { //呼叫记录
                com.zenlemex.chatapp.activity.UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
                break;
            }
            case MENU_CHARGE_SETTINGS: //  音视频收费
                openChargeSettings();
                break;
            case MENU_CONTACT_SERVICE:
                openCustomerService(v);
                break;
            case MENU_ADVICE:
                openFeedback();
                break;
            case MENU_SETTING:
                openSettings();
                break;
            case MENU_FAMILIAR_RANK:
                FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
                break;
            case MENU_EXCLUSIVE_ANGEL:
                MyAngelActivity.Companion.start(getContext());
                break;
            case MENU_SOCIAL_LEVEL:
                // The check-mode flag is appended after the full URL, giving e.g.
                // ".../socialRank.html?androidVerify=true".
                com.zenlemex.chatapp.activity.UrlActivity.start(getContext(), WebConstants.getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=") + AppConfig.getInstance().isCheckMode());
                break;
            case MENU_MY_FAMILY:
                openFamily();
                break;
            default:

        }
    }

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from cached UserInfoConfig without a network call, so returning to the tab shows
        // local changes at once.
        updateUserInfo();
    }

    @Override
    public void updateUserInfo() {
        setupMenus();
        String headPic = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        long mf_coin = UserInfoConfig.getInstance().mf_coin;
        int sex = UserInfoConfig.getInstance().sex;
        String mf_income = UserInfoConfig.getInstance().mf_income;
        int followers = UserInfoConfig.getInstance().fansNum;
        int following = UserInfoConfig.getInstance().attentionNum;
        int guardNum = UserInfoConfig.getInstance().guardNum;
        boolean isPhoneBind = UserInfoConfig.getInstance().recordMobile;
        String birthday = UserInfoConfig.getInstance().birthday;
        String coin = UserInfoConfig.getInstance().coin;
        int moderatorLevel = UserInfoConfig.getInstance().moderatorLevel;
        if (!TextUtils.isEmpty(headPic) && headPic.indexOf("://") == -1) {
            headPic = "file://" + headPic;
        }

        // The invite row appears only when there is invite text, which is rendered as HTML.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg)) { // 没有邀请文案就隐藏
            rootView.findViewById(R.id.group_invite).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.group_invite).setVisibility(View.VISIBLE);
            TextView tvInvite = rootView.findViewById(R.id.tv_invite);
            tvInvite.setText(Html.fromHtml(UserInfoConfig.getInstance().inviteMsg));
            // Runs on every update, so the animation is decoded and restarted each time the tab
            // resumes.
            playSvga(inviteSvgaView, "invite.svga");
        }

        if (UserInfoConfig.getInstance().showTask) {
            rootView.findViewById(R.id.group_task).setVisibility(View.VISIBLE);
            playSvga(taskSvgaView, "task.svga");
        } else {
            rootView.findViewById(R.id.group_task).setVisibility(View.GONE);
        }

        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.ivAuthIng).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ivAuthIng).setVisibility(View.GONE);
        }

        nicknameView.setText(nickname);
        userIdView.setText(ToastUtil.getString(R.string.user_id, UserInfoConfig.getInstance().beautyId));

        // Only sex 1 gets the male icon and background; any other value gets the female ones.
        int genderIcon = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int bgRes = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        ImageLoader.getInstance().loadImage(getContext(), avatarView, headPic, 0, R.drawable.bg_head_default);
        Drawable genderDrawable = getResources().getDrawable(genderIcon);
        Drawable bg = getResources().getDrawable(bgRes);
        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
        genderView.setCompoundDrawables(genderDrawable, null, null, null);
        genderView.setBackgroundDrawable(bg);
        // Expects "year-month-day". Any other shape, or compactVersion 6, hides the constellation
        // and leaves the age unset. Non-numeric parts make Integer.valueOf throw.
        String[] otherInfos = birthday.split("-");
        if (otherInfos.length == 3 && CompactConfig.getInstance().compactVersion != 6) {
            // Age comes from the year only: month and day are ignored.
            int age = DateUtils.getCurrentYear() - Integer.valueOf(otherInfos[0]);
            // A negative age leaves the previous text in place.
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }
            int constellationRes = DateUtils.getConstellationRes(Integer.valueOf(otherInfos[1]), Integer.valueOf(otherInfos[2]));
            constellationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellationView.setText(constellationRes);
        } else {
            constellationView.setVisibility(View.GONE);
        }
        followersCountView.setText("" + followers);
        followingCountView.setText("" + following);
        guardNumView.setText(String.valueOf(guardNum));

        incomeView.setText(mf_income);
        // The exchange entry needs a non-empty income and is never shown in check mode.
        if (TextUtils.isEmpty(mf_income) || AppConfig.getInstance().isCheckMode()) {
            changeGroup.setVisibility(View.GONE);
        } else {
            changeGroup.setVisibility(View.VISIBLE);
        }
        balanceView.setText(Long.toString(mf_coin));
        balanceKeLaView.setText(mf_income);

        // Hidden once the phone is bound or the user has dismissed the prompt; the dismissal is
        // persisted by hideBindPhone.
        if (isPhoneBind || UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.GONE);
        } else {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        }

        // 等级
        SpannableStringBuilder level = new SpannableStringBuilder();
        int width = (int) ToastUtil.getDimension(R.dimen.icon_level_width);
        int height = (int) ToastUtil.getDimension(R.dimen.icon_level_height);
        // A space goes before each icon: wealth, then charm, then moderator level.
        level.append(" ")
                .append(Utils.getImageToSpannableString(levelView, Utils.getWealthLevelUrl(UserInfoConfig.getInstance().wealthLevel), width, height))
                .append(" ")
                .append(Utils.getImageToSpannableString(levelView, Utils.getCharmLevelUrl(UserInfoConfig.getInstance().charmLevel), width, height));
        // The moderator icon is added only for moderators outside check mode.
        if (!AppConfig.getInstance().isCheckMode() && UserInfoConfig.getInstance().isModerator) {
            level.append(" ")
                    .append(Utils.getImageToSpannableString(levelView, Utils.getModeratorLevelUrl(moderatorLevel), width, height));
        }

        levelView.setVisibility(View.VISIBLE);
        levelView.setText(level);

        // Only the value 1 shows the withdraw badge.
        if (UserInfoConfig.getInstance().canCheckout == 1) {
            withdrawBadgeView.setVisibility(View.VISIBLE);
        } else {
            withdrawBadgeView.setVisibility(View.GONE);
        }
    }

    private void playSvga(SVGAImageView imageView, String fileName) {
        SVGAParser parser = new SVGAParser(activity);
        // Decoding is asynchronous; on error the view is left as it was.
        parser.decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                imageView.setImageDrawable(drawable);
                imageView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    public void openEditProfile() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "editInpersonalPage");
        EditUserInfoActivity.startForResult(activity, REQUEST_EDIT_PROFILE);
    }

    public void openFollowers() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "clickmyFollowlist");

        FollowersActivity.startForResult(activity, UserInfoConfig.getInstance().id, true, REQUEST_FOLLOW_LIST);
    }

    public void openFollowing() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "clickmyLovelist");
        FollowingActivity.startForResult(activity, UserInfoConfig.getInstance().id, true, REQUEST_FOLLOW_LIST);
    }

    public void openGuardList() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "clickmyGuardlist");
        // Opened through the router path with the user id appended to the guard-list URL.
        ARouter.getInstance()
                .build("/chat/UrlActivity")
                .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL + UserInfoConfig.getInstance().id))
                .navigation();
    }

    private void openFamily() {
        // An empty fid or "0" means the user has no family, so the square opens instead of a
        // detail page.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().fid)||UserInfoConfig.getInstance().fid.equals("0")){
            Intent intent = new Intent(activity,FamilySquareActivity.class);
            activity.startActivity(intent);
        }else {
            FamilyDetailActivity.Companion.start(activity, UserInfoConfig.getInstance().fid);
        }
    }

    public void openMyGift() {
        Intent intent = new Intent(activity, MyGiftActivity.class);
        activity.startActivity(intent);
    }

    public void openEarnings() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "earnings");

        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT) + "?isMod=" + UserInfoConfig.getInstance().isModerator;
        // Uses the shared request code, so coming back runs a throttled refresh.
        com.zenlemex.chatapp.activity.UrlActivity.startForResult(activity, url, false, REQUEST_FOLLOW_LIST);
        // Posted right after the launch, not when the earnings page closes.
        EventBus.getDefault().post(new RefreshEvent());
    }

    public void openRecharge() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "clickPaopao");
        String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_FOR_CHAT);
        com.zenlemex.chatapp.activity.UrlActivity.startForResult(activity, url, false, REQUEST_FOLLOW_LIST, true);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    private void openTaskCenter() {
        Logger.log("mmmm", "跳到任务");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        com.zenlemex.chatapp.activity.UrlActivity.startForResult(activity, url, false, REQUEST_FOLLOW_LIST);
    }

    private void openInvite() {
        Logger.log("mmmm", "跳到邀请");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_SHARE);
        com.zenlemex.chatapp.activity.UrlActivity.startForResult(activity, url, false, REQUEST_FOLLOW_LIST);
    }

    public void openFeedback() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        startActivity(intent);
    }

    public void openChargeSettings() {
        Intent intent = new Intent(getContext(), ChargeSettingActivity.class);
        startActivity(intent);
    }

    public void openCustomerService(View view) {
        String beautyId = UserInfoConfig.getInstance().beautyId;
        // Without beautyId no chat is opened; it is the partner id sent to the chat SDK.
        if (TextUtils.isEmpty(beautyId)) {
            return;
        }
        MobclickAgent.onEvent(ToastUtil.getContext(), "contactWithCustomerService");


        boolean isBigCustomer = UserInfoConfig.getInstance().largeCustomer;

        Information information = new Information();
        String userId = UserInfoConfig.getInstance().beautyId;
        information.setPartnerid(userId);
        String sex = (UserInfoConfig.getInstance().sex == 1) ? "男" : "女";
        String channelName = ToastUtil.getString(R.string.app_name);

        // Nick format is "交友-<nickname>-<男|女>-<app name><package id>".
        information.setUser_nick("交友-" + UserInfoConfig.getInstance().nickname + "-" + sex + "-" + channelName + Constants.PACKAGE_ID);


        String phone = UserInfoConfig.getInstance().mobile;
        information.setUser_tels(phone);
        information.setApp_key(SobotConstants.SOBOT_CHAT_KEY);
        // Large customers get a different fixed title and are flagged VIP below.
        SobotApi.setChatTitleDisplayMode(activity, SobotChatTitleDisplayMode.ShowFixedText, isBigCustomer ? "大客户客服" : "官方客服", true);

        information.setIsVip(isBigCustomer ? "1" : "0");
        information.setArtificialIntelligence(false);
        information.setUseVoice(false);

        information.setService_mode(2);

        Map<String, String> customerFieldMap = new HashMap<>();
        customerFieldMap.put("user_sex", sex);

        information.setCustomer_fields(customerFieldMap);
        ZCSobotApi.openZCChat(activity, information);
        // This intent carries no "noReadCount", so MyCustomerReceiver reads 0 and hides the badge.
        // The SDK count is then cleared, so the next bind also reads 0.
        activity.sendBroadcast(new Intent("sobot_unreadCountBrocast"));
        ZCSobotApi.clearUnReadNumber(activity, information.getPartnerid());
    }

    public void openSettings() {
        MobclickAgent.onEvent(ToastUtil.getContext(), "clickSettingButton");
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        startActivity(intent);
    }

    public void openPhoneBind() {
        startActivityForResult(new Intent(getContext(), PhoneBindActivity.class), 1001);
    }

    public void hideBindPhone() {
        // Persisted, so updateUserInfo keeps the prompt hidden after later refreshes.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    private void openExchange() {
        UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL));
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshIfStale(true);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view calls once the fragment is detached.
        return isAdded();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void startRefresh() {
        if (refreshLayout != null) {
            // Posted so it runs on the UI thread after the layout's pending work instead of inside
            // the current call.
            refreshLayout.post(this::showRefreshing);

        }
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOLLOW_LIST:
                // Throttled like onStart, so a quick round trip to a child screen does not reload.
                refreshIfStale(false);
                break;
            case REQUEST_EDIT_PROFILE:
                // The edit screen changes cached values, so the view is redrawn directly, without
                // the throttle.
                updateUserInfo();
                nicknameView.requestLayout();
                break;
            case 1001:
                // Only a successful result hides the prompt. Unlike hideBindPhone, this does not
                // set the persisted dismiss flag.
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The subscriber methods below touch views and
        // run on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != customerReceiver) {
            // Must use the same activity the receiver was registered on in registerUnreadReceiver.
            activity.unregisterReceiver(customerReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showAlbums(List<AlbumBean> albumBeans) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardEvent event) {
        // Applies the reward's balance and income straight to the views without reloading.
        RewardResultBean result = event.getResult();
        balanceView.setText(result.mf_coin);
        incomeView.setText(result.mf_income);
        balanceKeLaView.setText(result.mf_income);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.BindSuccessEvent event) {
        hideBindPhone();
    }

    public void copyUserId() {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies beautyId, the same id shown in userIdView.
        cmb.setPrimaryClip(ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId));
        ToastUtil.showToast(getString(R.string.me_copy_finish));
    }

    private void refreshIfStale(boolean isFirstLoad) {
        // Loads only when more than 6000 ms have passed. The timestamp moves only when a presenter
        // exists, so an early call with no presenter does not use up the window.
        if (System.currentTimeMillis() - lastRefreshTime > 6000) {
            if (presenter != null) {
                // A first load goes through loadUserInfo; later calls use refreshUserInfo.
                if (isFirstLoad) {
                    presenter.loadUserInfo();
                } else {
                    presenter.refreshUserInfo();
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_new;
    }

    /**
     * Updates the contact-service badge from the unread-count broadcast without rebuilding the
     * grid.
     */
    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which hides the badge.
            int count = intent.getIntExtra("noReadCount", 0);
            Logger.log("Sobot", "广播 未读客服消息数：" + count);
            // 更新ui
            ListAdapter adapter = menuOtherGrid.getAdapter();
            int adapterCount = adapter == null ? 0 : adapter.getCount();
            // Nothing to update before the grid has an adapter and laid-out children; the next
            // bindItem reads the count from the SDK instead.
            if (adapter == null || adapterCount == 0 || menuOtherGrid.getChildCount() == 0) {
                return;
            }
            int index = -1;
            for (int i = 0; i < adapterCount; i++) {
                // The adapter reports the menu type as the view type, so this finds the
                // contact-service position.
                if (adapter.getItemViewType(i) == MENU_CONTACT_SERVICE) {
                    index = i;
                    break;
                }
            }
            if (index < 0) return;
            // Treats the adapter position as the child index.
            TextView badgeView = menuOtherGrid.getChildAt(index).findViewById(R.id.vBadge);
            setBadgeCount(badgeView, count);
        }
    }
}
