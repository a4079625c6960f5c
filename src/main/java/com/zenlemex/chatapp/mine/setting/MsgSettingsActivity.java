/*
 * A settings screen lets the user turn privacy, notification and call options on and off; each
 * option is saved on the server and in the shared UserInfoConfig singleton. initWidgets binds the
 * views and then calls initTitleData. initData seeds the switches for recharge record, auto
 * pickup, PK and cost rank once. onResume re-reads the notification state and the remaining cached
 * flags each time the screen returns. A row click sends the requested value through a repository
 * call. The switch, the cached value and a toast change only inside that request's onNext, so a
 * failed request leaves the screen unchanged.
 */
package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.http.ApiObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.lormedex.calridex.user.model.UserRepository;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.utils.DeviceUtils;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.common.InstallPermissionDialogs;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.mine.MineRepository;
import com.axiaodiao.moyouquliao.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.HttpResult;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 消息设置
 */

public class MsgSettingsActivity extends BaseMFragmentActivity {

    ImageView leftImage;
    RelativeLayout backRow;
    TextView titleText;
    RelativeLayout remindRow;//离线消息提醒行
    /**
     * Seeded in onResume from the cached offlineRemind flag, and set again only after
     * setOfflineRemind succeeds.
     */
    SwitchCompat remindSwitch;
    RelativeLayout offlineRow;
    // 充值记录
    RelativeLayout hideSwitchRow;
    /**
     * Checked means the recharge record is hidden: initData checks it when showRecord is 0, and
     * setRechargeRecordShown sets it to the inverse of the value it sent.
     */
    SwitchCompat hideSwitch;
    RelativeLayout gifRow;//隐藏礼物
    TextView gifText;
    SwitchCompat gifSwitch;
    RelativeLayout gifSwitchRow;

    RelativeLayout followRow;
    SwitchCompat followSwitch;
    TextView detailText;
    ImageView rightImage;
    RelativeLayout rightImageRow;
    TextView rightText;
    RelativeLayout rightTextRow;

    /**
     * Container for the PK switch; initData shows it only for a moderator when check mode is off,
     * and sets it to GONE otherwise.
     */
    RelativeLayout pkGroup;
    SwitchCompat pkSwitch;
    RelativeLayout pkSwitchRow;
    RelativeLayout xgRankRow;
    /**
     * Container for the cost-rank switch; it follows the same moderator and check-mode rule as
     * pkGroup.
     */
    RelativeLayout xgRankGroup;
    SwitchCompat xgRankSwitch;
    // 系统通知
    RelativeLayout notificationRow;
    TextView notificationText;
    // 自动接通
    SwitchCompat autoPickupSwitch;
    /**
     * The switch state comes from autoGreet in initData, but the visibility of the surrounding
     * autoPickupRow is recomputed in onResume.
     */
    RelativeLayout autoPickupSwitchRow;
    RelativeLayout autoPickupRow;

    // 隐藏排行榜
    RelativeLayout rankRow;
    SwitchCompat rankSwitch;
    // 隐藏专属天使
    RelativeLayout angelRow;
    SwitchCompat angelSwitch;
    //隐藏等级
    RelativeLayout levelRow;
    SwitchCompat levelSwitch;

    @Override
    protected int getLayoutRes() {
        return com.axiaodiao.moyouquliao.R.layout.activity_msg_settings;
    }


    @Override
    protected void initMembers(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view that later callbacks use. It ends by calling initTitleData, so the title
     * text and the back handler are in place before setEventsListeners runs.
     */
    @Override
    protected void initWidgets() {
        titleText = findViewById(R.id.tvTitle);
        leftImage = findViewById(com.calridex.videolive.R.id.ivLeftImage);
        backRow = findViewById(R.id.rlBack);
        titleText = findViewById(R.id.tvTitle);
        rightImage = findViewById(com.calridex.videolive.R.id.ivRightImage);
        rightImageRow = findViewById(com.calridex.videolive.R.id.rlRightImage);
        rightText = findViewById(com.calridex.videolive.R.id.tvRightText);
        rightTextRow = findViewById(com.calridex.videolive.R.id.rlRightText);
        hideSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_hide);
        hideSwitchRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_hide);
        pkGroup = findViewById(com.lormedex.calridex.R.id.group_pk);
        pkSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_pk);
        pkSwitchRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_pk);
        xgRankRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_xg_rank);
        xgRankGroup = findViewById(com.axiaodiao.moyouquliao.R.id.group_xg_rank);
        xgRankSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_xg_rank);
        notificationRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_notification);
        notificationText = findViewById(com.axiaodiao.moyouquliao.R.id.tv_notification);

        autoPickupSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_hide_auto_pickup);
        autoPickupSwitchRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_auto_pickup);
        autoPickupRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_auto_pickup);

        rankRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_rank);
        rankSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_rank);
        angelRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_angel);
        angelSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_angel);
        levelRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_level);
        levelSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_level);
        remindRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_remind);
        remindSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_remind);
        offlineRow = findViewById(com.axiaodiao.moyouquliao.R.id.rlOffLine);

        gifRow = findViewById(com.axiaodiao.moyouquliao.R.id.rlGif);
        gifText = findViewById(com.axiaodiao.moyouquliao.R.id.tvGif);
        gifSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_gif);
        gifSwitchRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_gif);
        followRow = findViewById(com.axiaodiao.moyouquliao.R.id.rl_switch_follow);
        followSwitch = findViewById(com.axiaodiao.moyouquliao.R.id.switch_follow);
        detailText = findViewById(com.axiaodiao.moyouquliao.R.id.tv_detail);

        initTitleData();
    }

    @Override
    protected void initTitleData() {
        titleText.setText(com.lormedex.calridex.R.string.msg_settings);
        backRow.setOnClickListener(new BackClickListener());
    }

    /**
     * Handler for the back row; it delegates to onBackPressed, so leaving through the row behaves
     * like the system back key.
     */
    private class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Seeds the switches that are read only once per screen creation. Example: with showRecord 0
     * and autoGreet 1, hideSwitch and autoPickupSwitch both start checked.
     */
    @Override
    public void initData() {
        hideSwitch.setChecked(UserInfoConfig.getInstance().showRecord == 0);
        autoPickupSwitch.setChecked(UserInfoConfig.getInstance().autoGreet == 1);
        offlineRow.setVisibility(UserInfoConfig.getInstance().sex == 2 ? View.VISIBLE : View.GONE);

        boolean isHost = UserInfoConfig.getInstance().isModerator;
        // Both conditions are needed. In check mode, or for a non-moderator, the group is hidden
        // and pkSwitch is never seeded.
        if (!AppConfig.getInstance().isCheckMode() && isHost) {
            pkGroup.setVisibility(View.VISIBLE);
            pkSwitch.setChecked(UserInfoConfig.getInstance().isOpenDirectPk == 1);
        } else {
            pkGroup.setVisibility(View.GONE);
        }

        if (!AppConfig.getInstance().isCheckMode() && isHost) {
            xgRankGroup.setVisibility(View.VISIBLE);
            xgRankSwitch.setChecked(UserInfoConfig.getInstance().showCostRank == 1);
        } else {
            xgRankGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are attached to the rows, not to the switches. Each handler reads the switch's
     * current state and requests the opposite, and the switch itself is changed only in the
     * success callback.
     */
    @Override
    protected void setEventsListeners() {
        hideSwitchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this passes the current state without negation, because
                // checked means hidden. A checked switch therefore requests show=true.
                setRechargeRecordShown(hideSwitch.isChecked());
            }
        });
        autoPickupSwitchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAutoPickup(!autoPickupSwitch.isChecked());
            }
        });

        notificationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallPermissionDialogs.goToOpenNotification(MsgSettingsActivity.this);
            }
        });
        rankRow.setOnClickListener(this::onRankRowClick);
        angelRow.setOnClickListener(this::onAngelRowClick);
        gifSwitchRow.setOnClickListener(this::onGifRowClick);
        levelRow.setOnClickListener(this::onLevelRowClick);
        remindRow.setOnClickListener(this::onRemindRowClick);
        followRow.setOnClickListener(this::onFollowRowClick);
        pkSwitchRow.setOnClickListener(this::onPkRowClick);
        xgRankRow.setOnClickListener(this::onXgRankRowClick);

        detailText.setOnClickListener(this::onDetailClick);
    }

    private void onRankRowClick(View v) {
        setFamiliarRankHidden(!rankSwitch.isChecked());
    }
    private void onAngelRowClick(View v) {
        setAngelHidden(!angelSwitch.isChecked());
    }
    private void onGifRowClick(View v) {
        setGiftHidden(!gifSwitch.isChecked());
    }
    private void onLevelRowClick(View v) {
        setLevelHidden(!levelSwitch.isChecked());
    }
    private void onRemindRowClick(View v) {
        setOfflineRemind(!remindSwitch.isChecked());
    }
    private void onFollowRowClick(View v) {
        setAttentionHidden(!followSwitch.isChecked());
    }
    /**
     * A click within 1000 ms of the previous one is dropped, so a quick double tap cannot fire two
     * requests. Turning PK off first asks for confirmation, and the dialog's positive button calls
     * onPkCloseConfirm. Turning PK on sends the request straight away.
     */
    private void onPkRowClick(View v) {
        if (ToastUtil.isFastClick(1000L))
            return;

        if (pkSwitch.isChecked()) {
            new CommonDialog.Builder(mActivity).setMessage(ToastUtil.getString(com.axiaodiao.moyouquliao.R.string.close_pk_hint))
                    .setPositiveText(ToastUtil.getString(com.axiaodiao.moyouquliao.R.string.close_pk)).setPositiveListener(this::onPkCloseConfirm)
                    .setNegativeText(android.R.string.cancel).create().show();
        }
        else {
            setPkEnabled(true);
        }
    }
    private void onPkCloseConfirm(View v) {
        setPkEnabled(false);
    }
    /**
     * Uses the same 1000 ms throttle as the PK row, but toggles without a confirmation dialog.
     */
    private void onXgRankRowClick(View v) {
        if (ToastUtil.isFastClick(1000L))
            return;

        setCostRankShown(!xgRankSwitch.isChecked());
    }
    /**
     * Ignored when isFastDoubleClick reports a repeat tap. Otherwise it opens UrlActivity on the
     * web URL that WebConstants builds for MAKE_MONEY_INSTRUCTIONS.
     */
    private void onDetailClick(View v) {
        if (ToastUtil.isFastDoubleClick()) {
            return;
        }
        UrlActivity.launch(mActivity, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS));
    }

    /**
     * 设置是否显示消费榜
     *
     * @param isOn
     */
    private void setCostRankShown(boolean isOn) {
        // On success it sets the switch, toasts the server's own message and caches showCostRank
        // as 1 for on or 0 for off. The subscription is disposed at ON_DESTROY, so a late response
        // after the screen is destroyed does not reach these views.
        UserRepository.getInstance().setShowCostRank(isOn)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        xgRankSwitch.setChecked(isOn);
                        ToastUtil.showToast(response.message);
                        UserInfoConfig.getInstance().updateShowCostRank(isOn ? 1 : 0);
                    }
                });
    }

    private void setPkEnabled(boolean isOn) {
        // Unlike setCostRankShown, success shows no toast; only pkSwitch and the cached
        // isOpenDirectPk flag change. This runs directly when enabling, and only after the dialog
        // when disabling.
        UserRepository.getInstance().setOpenDirectPk(isOn)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        pkSwitch.setChecked(isOn);
                        UserInfoConfig.getInstance().updateIsOpenDirectPk(isOn);
                    }
                });
    }
    /**
     * 隐藏排行榜
     *
     * @param isHide
     */
    private void setFamiliarRankHidden(boolean isHide) {
        // On success it shows the hide or show toast, updates the cache and then the switch.
        // onResume later reads isHideFamiliarRank from the same cache, so both must agree.
        MineRepository.getInstance().hideFamiliarRank(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        if (isHide) {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.familiar_rank_hide);
                        } else {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.familiar_rank_show);
                        }
                        UserInfoConfig.getInstance().updateHideFamiliarRank(isHide);
                        rankSwitch.setChecked(isHide);
                    }
                });
    }

    /**
     * 隐藏专属天使
     *
     * @param isHide
     */
    private void setAngelHidden(boolean isHide) {
        // Follows the same pattern as setFamiliarRankHidden. The cached value written here is what
        // onResume reads back through isHideAngel.
        MineRepository.getInstance().hideAngel(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        if (isHide) {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.exclusive_angel_hide);
                        } else {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.exclusive_angel_show);
                        }
                        UserInfoConfig.getInstance().updateHideAngel(isHide);
                        angelSwitch.setChecked(isHide);
                    }
                });
    }

    /**
     * 隐藏礼物
     *
     * @param isHide
     */
    private void setGiftHidden(boolean isHide) {
        // Follows the same pattern for gifts. The switch ends up checked exactly when isHide is
        // true, matching what onResume derives from isHideGift.
        MineRepository.getInstance().hideGift(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        if (isHide) {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.my_gift_hide);
                        } else {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.my_gift_show);
                        }
                        UserInfoConfig.getInstance().updateHideGift(isHide);
                        gifSwitch.setChecked(isHide);
                    }
                });
    }

    /**
     * 隐藏等级
     *
     * @param isHide
     */
    private void setLevelHidden(boolean isHide) {
        // Follows the same pattern for the level flag. updateHideLevel keeps the cache consistent
        // with the isHideLevel check in onResume.
        MineRepository.getInstance().hideLevel(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        if (isHide) {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.rw_level_hide);
                        } else {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.rw_level_show);
                        }
                        UserInfoConfig.getInstance().updateHideLevel(isHide);
                        levelSwitch.setChecked(isHide);
                    }
                });
    }

    /**
     * 离线消息提醒
     *
     * @param isOn
     */
    private void setOfflineRemind(boolean isOn) {
        // Here the flag means on rather than hidden, so a checked remindSwitch means reminders are
        // enabled. onResume re-reads the offlineRemind field that this call updates.
        MineRepository.getInstance().setOfflineRemind(isOn)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        if (isOn) {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.offline_remind_on);
                        } else {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.offline_remind_off);
                        }
                        UserInfoConfig.getInstance().updateOfflineRemind(isOn);
                        remindSwitch.setChecked(isOn);
                    }
                });
    }

    /**
     * 隐藏关注
     *
     * @param isHide
     */
    private void setAttentionHidden(boolean isHide) {
        // Follows the hide pattern. The cached attention value updated here is the one onResume
        // copies straight into followSwitch.
        MineRepository.getInstance().hideAttention(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        if (isHide) {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.attention_hide_on);
                        } else {
                            ToastUtil.showToastRes(com.axiaodiao.moyouquliao.R.string.attention_hide_off);
                        }
                        UserInfoConfig.getInstance().updateAttention(isHide);
                        followSwitch.setChecked(isHide);
                    }
                });
    }

    /**
     * 设置自动接通
     *
     * @param isSet
     */
    private void setAutoPickup(boolean isSet) {
        // The toast is chosen by isSet, the cache is updated through updateAutoPickupSwitch, and
        // the switch is set last. A failed request leaves all three unchanged.
        FriendsRepository.getInstance().setAutoPickup(isSet)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        ToastUtil.showToastRes(isSet ? com.axiaodiao.moyouquliao.R.string.auto_pickup_is_open : com.axiaodiao.moyouquliao.R.string.auto_pickup_is_close);
                        UserInfoConfig.getInstance().updateAutoPickupSwitch(isSet);
                        autoPickupSwitch.setChecked(isSet);
                    }
                });
    }


    /**
     * Runs each time the screen comes back to the foreground. It re-reads the notification state
     * and the cached hide and remind flags, so the switches show values changed while the screen
     * was away, such as after the notification row's action.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationText.setText(DeviceUtils.isNotificationEnabled(this) ? "开启" : "关闭");
        // The auto-pickup row is visible only when sex equals 2 and check mode is off. This is
        // recomputed on every resume, not only in initData.
        if (UserInfoConfig.getInstance().sex == 2 && !AppConfig.getInstance().isCheckMode()) {
            autoPickupRow.setVisibility(View.VISIBLE);
        } else {
            autoPickupRow.setVisibility(View.GONE);
        }
        if (UserInfoConfig.getInstance().isHideFamiliarRank()) {
            rankSwitch.setChecked(true);
        } else {
            rankSwitch.setChecked(false);
        }
        if (UserInfoConfig.getInstance().isHideAngel()) {
            angelSwitch.setChecked(true);
        } else {
            angelSwitch.setChecked(false);
        }
        if (UserInfoConfig.getInstance().isHideLevel()) {
            levelSwitch.setChecked(true);
        } else {
            levelSwitch.setChecked(false);
        }
        if (UserInfoConfig.getInstance().isHideGift()) {
            gifSwitch.setChecked(true);
        } else {
            gifSwitch.setChecked(false);
        }
        remindSwitch.setChecked(UserInfoConfig.getInstance().offlineRemind);
        followSwitch.setChecked(UserInfoConfig.getInstance().attention);
    }

    /**
     * 显示记录
     *
     * @param isShow
     */
    private void setRechargeRecordShown(boolean isShow) {
        // Sends the user's id along with the flag. Trace: hideSwitch is checked (showRecord 0), a
        // row click passes true, and success caches 1, shows show_record_success and unchecks
        // hideSwitch. The next click passes false, caches 0 and checks the switch again.
        MineRepository.getInstance().setShowRechargeRecord(UserInfoConfig.getInstance().id, isShow)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult response) {
                        ToastUtil.showToastRes(isShow ? com.axiaodiao.moyouquliao.R.string.show_record_success : com.axiaodiao.moyouquliao.R.string.hide_record_success);
                        UserInfoConfig.getInstance().updateShowRechargeRecord(isShow ? 1 : 0);
                        hideSwitch.setChecked(!isShow);
                    }
                });
    }

}
