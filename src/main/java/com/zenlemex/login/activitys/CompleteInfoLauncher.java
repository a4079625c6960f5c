/*
 * Starts the profile completion page for a result, so the caller's onActivityResult receives
 * requestCode, with RESULT_OK once the profile is saved.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开完善资料页
 */
public class CompleteInfoLauncher {

    /**
     * @param isThirdParty 是否第三方登录；资料页对两者相同
     */
    public static void start(Activity activity, boolean isThirdParty, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CompleteInfoActivity.class), requestCode);
    }
}
