/*
 * Sends operation-statistics events to Umeng analytics through one shared instance: each onEvent
 * call passes the app context obtained from ToastUtil together with the event id.
 */
package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.ToastUtil;

/**
 * 运营统计：事件发给友盟统计
 */
public final class OperationHelper {
    private static final OperationHelper INSTANCE = new OperationHelper();

    private OperationHelper() {
    }

    public static OperationHelper build() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(ToastUtil.getContext(), eventId);
    }
}
