/*
 * Chained option menu that collects item names and listeners in two parallel lists and shows them
 * as a platform AlertDialog item list. The color and icon arguments are accepted but not used.
 */
package com.gj.basemodule.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项菜单：addSheetItem 逐项添加，点击一项回调其 listener 后关闭
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        BLACK
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private final List<String> names = new ArrayList<>();
    private final List<OnSheetItemClickListener> listeners = new ArrayList<>();
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this, so the menu can be configured in one chain after the constructor.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // Both lists grow together, so the name at index i always belongs to the listener at index
        // i.
        names.add(name);
        listeners.add(listener);
        return this;
    }

    /** 带图标的一项（这里的菜单不画图标） */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, int iconRes, OnSheetItemClickListener listener) {
        return addSheetItem(name, color, listener);
    }

    public void show() {
        // The dialog's 0-based which picks the listener, which is then told which + 1: a click on
        // the first item reports 1. The AlertDialog closes itself after an item click.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), (d, which) -> listeners.get(which).onClick(which + 1))
                .setCancelable(cancelable)
                .create();
        // Set on the created dialog, since AlertDialog.Builder has no touch-outside option.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
