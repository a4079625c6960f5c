/*
 * Shows an AlertDialog with one message and an OK button; the null listener means the tap only
 * closes it, and nothing is returned.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** 只有一段提示和「确定」的提示框 */
public final class TipDialogUtil {
    private TipDialogUtil() {
    }

    public static void show(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
