/*
 * Immutable event wrapping a RewardShowBean and a flag for whether it rewards a normal task; both
 * are stored as given, the bean possibly null.
 */
package com.lormedex.calridex.events;

import com.zenlemex.chatapp.model.RewardShowBean;

/** 主页弹窗队列里的奖励弹窗；normalTask 为普通任务的奖励 */
public class RewardDialogEvent {
    private final RewardShowBean rewardBean;
    private final boolean normalTask;

    public RewardDialogEvent(RewardShowBean rewardBean, boolean normalTask) {
        this.rewardBean = rewardBean;
        this.normalTask = normalTask;
    }

    public RewardShowBean getRewardBean() {
        return rewardBean;
    }

    public boolean isNormalTask() {
        return normalTask;
    }
}
