/*
 * Builds and shows a two-button AlertDialog from string resource ids in one call, and returns the
 * dialog so the caller can dismiss it later.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** 两个按钮的提示框 */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static Dialog showDialog(Activity activity, int messageRes, int positiveRes, int negativeRes,
                                    DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // show() creates and displays the dialog; a null listener still lets its button close the
        // dialog.
        return new AlertDialog.Builder(activity).setMessage(messageRes)
                .setPositiveButton(positiveRes, positive).setNegativeButton(negativeRes, negative).show();
    }
}
