/*
 * Builds a spinner dialog that neither back nor an outside touch can close, shows it, and returns
 * it, so only the caller's dismiss removes it.
 */
package com.lormedex.calridex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * 显示一个不可取消的加载中对话框（透明背景上的转圈），返回它以便之后 dismiss
     */
    public static AlertDialog createLoadingDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window background is cleared so only the spinner shows; the check skips this when
        // the dialog has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
