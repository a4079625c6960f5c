/*
 * Static helpers that send the user to two system settings screens, each after a CommonDialog. The
 * notification dialog posts OnSerialDialogDismissEvent on every dismiss, whether or not the user
 * confirmed, so the dialog queue moves on either way.
 */
package com.zenlemex.chatapp.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 权限引导：打开系统通知设置、允许安装未知来源应用
 */
public final class InstallPermissionDialogs {

    /**
     * The private constructor leaves only the static methods to call.
     */
    private InstallPermissionDialogs() {
    }

    /** 打开本应用的系统通知设置 */
    public static void goToOpenNotification(Activity activity) {
        // ACTION_APP_NOTIFICATION_SETTINGS together with EXTRA_APP_PACKAGE opens this app's own
        // notification page; the action exists from API 26.
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }

    /** 提示开启通知，确定后去系统设置；它是主页弹窗队列的一个，关闭后队列继续 */
    public static void showNotificationDialog(Activity activity) {
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage(R.string.mine_notification_hint)
                .setPositiveListener(v -> goToOpenNotification(activity)).create();
        // The listener is attached to the dismiss, not to the positive button, so cancelling the
        // dialog also advances the queue.
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }

    /** 说明需要的权限，确定后去系统设置允许安装未知来源应用，结果回到 requestCode */
    public static void showInstallUnknowPermissionDialog(Activity activity, List<String> permissions, int requestCode) {
        // The permissions are shown one per line, and an empty list gives an empty message. The
        // package: Uri opens this app's own unknown-sources toggle. The outcome comes back to the
        // activity's onActivityResult under requestCode.
        new CommonDialog.Builder(activity).setMessage(TextUtils.join("\n", permissions))
                .setPositiveListener(v -> activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName())), requestCode)).create().show();
    }
}
