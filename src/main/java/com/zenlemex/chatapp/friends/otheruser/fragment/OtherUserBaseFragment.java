/*
 * Maps BaseMvpFragment's hooks onto two abstract steps: initViews calls initPresenter, and
 * initData passes the saved state to setupData. hostActivity is cached in onAttach, so subclasses
 * can use it while attached.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.gj.basemodule.base.BaseMvpFragment;

/**
 * 别人资料页 fragment 的基类：视图建好后依次 initPresenter、initView、initListener、setupData；
 * hostActivity 为所在页面
 */
public abstract class OtherUserBaseFragment extends BaseMvpFragment {

    protected Activity hostActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = requireActivity();
    }

    @Override
    protected void initViews() {
        initPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupData(savedInstanceState);
    }

    protected abstract void initPresenter();

    protected abstract void setupData(Bundle savedInstanceState);
}
