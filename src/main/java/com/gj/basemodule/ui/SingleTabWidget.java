/*
 * Horizontal tab bar whose tabs are inflated from the layout given to setLayout, so setLayout must
 * come before addTab. A click on a tab selects it by its current child position, and setCurrentTab
 * marks only that child as selected before notifying the listener.
 */
package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部 tab 栏：每个 tab 由 setLayout 的布局生成（图标 + 文字），点击或 setCurrentTab 选中它并通知监听
 */
public class SingleTabWidget extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

    private int layoutRes;
    private OnTabChangedListener listener;

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /** 在 index 处加一个 tab（图标、文字、文字颜色） */
    public void addTab(int drawableRes, int stringRes, int index, int colorRes) {
        View tab = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // The tab layout's root must be a ViewGroup whose first child is the TextView that carries
        // both the text and the icon above it.
        TextView text = (TextView) ((android.view.ViewGroup) tab).getChildAt(0);
        text.setText(stringRes);
        text.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        text.setTextColor(getResources().getColorStateList(colorRes, null));
        // The position is looked up at click time, so it stays right after tabs are inserted
        // before this one.
        tab.setOnClickListener(v -> setCurrentTab(indexOfChild(v)));
        // An index past the end appends: with two tabs, index 5 inserts at 2.
        addView(tab, Math.min(index, getChildCount()));
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            // Out-of-range indexes change nothing and do not reach the listener.
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }
}
