package com.gj.basemodule.route.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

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
}
