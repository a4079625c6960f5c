/*
 * Reuses FollowingActivity but asks for the fans list type; startForResult opens it for a result,
 * passing the uid and the followingOnly flag under the parent's extra keys.
 */
package com.lormedex.calridex.user.act;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.others.FollowingFragment;

/**
 * 粉丝列表：关注列表页的「粉丝」一页
 */
public class FollowersActivity extends FollowingActivity {

    public static void startForResult(Activity activity, String uid, boolean followingOnly, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FollowersActivity.class)
                .putExtra(EXTRA_UID, uid).putExtra(EXTRA_FOLLOWING_ONLY, followingOnly), requestCode);
    }

    @Override
    protected String getListType() {
        return FollowingFragment.TYPE_FANS;
    }
}
