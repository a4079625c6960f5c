/*
 * Callbacks for a CommonDialog being shown, cancelled and dismissed.
 */
package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/** 弹窗的显示、取消和关闭 */
public interface DialogStateListener {
    void onShow(CommonDialog dialog);

    void onCancel();

    void onDismiss();
}
