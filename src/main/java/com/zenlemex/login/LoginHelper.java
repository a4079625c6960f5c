/*
 * Opens LoginActivity, either plainly or for a result, with the reportFlag the caller gives.
 */
package com.zenlemex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlemex.login.activitys.LoginActivity;

/** 打开登录页；reportFlag 为 true 时登录后不再申请上报设备信息的权限（已在运行中申请过） */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static void startLogin(Context context, boolean reportFlag) {
        context.startActivity(intent(context, reportFlag));
    }

    public static void startLoginForResult(Activity activity, boolean reportFlag, int requestCode) {
        activity.startActivityForResult(intent(activity, reportFlag), requestCode);
    }

    private static Intent intent(Context context, boolean reportFlag) {
        // Both entry points build their intent here, so the extra key reportFlag is written in one
        // place.
        return new Intent(context, LoginActivity.class).putExtra("reportFlag", reportFlag);
    }
}
