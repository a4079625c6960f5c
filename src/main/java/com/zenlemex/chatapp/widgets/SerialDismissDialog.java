/*
 * Builds a non-cancelable confirm dialog whose positive and negative buttons both go to the same
 * listener, which tells them apart by its which argument. Back and outside taps can't close it, so
 * the user must pick one button.
 */
package com.zenlemex.chatapp.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.axiaodiao.moyouquliao.R;

/** 主页弹窗队列里的「开启自动打招呼」确认框：两个按钮都交给 listener */
public class SerialDismissDialog extends AlertDialog {

    public SerialDismissDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        setMessage(context.getString(R.string.friends_auto_say_hi_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.friends_auto_say_hi_open), listener);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.friends_auto_say_hi_later), listener);
        setCancelable(false);
    }
}
