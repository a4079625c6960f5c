/*
 * Immutable message wrapping one RewardResultBean, set at construction and read through getResult.
 */
package com.zenlemex.chatapp.events;

import com.zenlemex.chatapp.model.RewardResultBean;

/**
 * 领到奖励：新的余额和收益
 */
public class RewardEvent {
    private final RewardResultBean result;

    public RewardEvent(RewardResultBean result) {
        this.result = result;
    }

    public RewardResultBean getResult() {
        return result;
    }
}
