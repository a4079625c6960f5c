package com.gj.rong.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** Scrolls smoothly until the target row is at the top. */
public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
