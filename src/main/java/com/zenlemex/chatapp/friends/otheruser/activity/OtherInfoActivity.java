/*
 * Hosts the other-user profile page, reached either through start or by the router path on the
 * class. start logs a "ClickPersonalHomepage" event and passes the user id in the Intent extras.
 * initView places an OtherUserFragment built with that id into frameContainer, and that fragment
 * does all of the loading and display, so initData and initListener have nothing to do.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;

@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends OtherInfoBaseActivity{
    /**
     * Same key is used for the fragment's arguments, so the id keeps one name from the Intent all
     * the way into OtherUserFragment.
     */
    public static final String USER_ID_KEY = "USER_ID";
    private OtherUserFragment fragment;

    public static void start(Context context, String userId) {
        // The analytics event fires before the activity opens, each time start is called.
        OperationHelper.build().onEvent("ClickPersonalHomepage");
        Intent intent = new Intent(context, OtherInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID_KEY, userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_info;
    }

    @Override
    public void initView() {
        // After the activity is recreated, the fragment manager restores the existing fragment;
        // reusing it keeps a second copy out of the container.
        fragment = (OtherUserFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment == null) {
            // Assumes the Intent carries extras; a missing id turns into an empty string instead
            // of null.
            fragment = OtherUserFragment
                    .newInstance(getIntent().getExtras().getString(OtherInfoActivity.USER_ID_KEY, ""));
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.frameContainer);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
}
