package com.gj.basemodule.route.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.listener.DialogStateListener;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主模块对其他模块提供的服务
 */
public interface ChatNormalService extends IProvider {
    /**
     * 打开网页
     */
    void openWebActivity(Context context, String url, boolean flag);

    /**
     * 通话中给 uid 送礼的面板（实现 CallGiftPanel）
     */
    Fragment getGiftPanelFragment(String uid);

    /**
     * 通话中播放礼物特效的浮层
     */
    Fragment getGiftPlayFragment(String uid);

    /**
     * 普通任务完成后的领奖弹窗
     */
    void showTaskDialog(Context context, String taskId, DialogStateListener listener);

    /**
     * 待领奖励弹窗：列出奖励，领取 taskIds 的奖励
     */
    void showRewardDialog(Context context, String taskIds, List<RewardShowBean.RewardList> list, DialogStateListener listener);
}
