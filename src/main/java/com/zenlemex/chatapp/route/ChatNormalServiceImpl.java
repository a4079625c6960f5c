package com.zenlemex.chatapp.route;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calridex.audiochat.onevone.fragment.CallGiftPanelFragment;
import com.gj.basemodule.route.service.ChatNormalService;
import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * {@link ChatNormalService} 的实现，经 ARouter 提供给其他模块
 */
@Route(path = "/chat/ChatNormalService")
public class ChatNormalServiceImpl implements ChatNormalService {
    @Override
    public void init(Context context) {
    }

    /**
     * flag：调用方的选项，本页不区分
     */
    @Override
    public void openWebActivity(Context context, String url, boolean flag) {
        UrlActivity.start(context, url);
    }

    @Override
    public Fragment getGiftPanelFragment(String uid) {
        return CallGiftPanelFragment.newInstance(uid);
    }

    /** 特效由礼物面板所在的模块播放；这里是空的浮层 */
    @Override
    public Fragment getGiftPlayFragment(String uid) {
        return new Fragment();
    }
}
