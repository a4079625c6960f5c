/*
 * Target of the call notification's tap. It finishes itself as soon as initData runs, so its
 * layout never stays on screen.
 */
package com.calridex.audiochat.onevone.activity;

import android.os.Bundle;

import com.calridex.audiochat.AppResources;
import com.gj.basemodule.base.BaseMFragmentActivity;

public class CallUpActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_call_up;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        finish();
    }

    @Override
    protected void initViews() {

    }

    /**
     * Left empty because this screen holds no call state to clear.
     */
    @Override
    public void onCallDismiss() {

    }

}
