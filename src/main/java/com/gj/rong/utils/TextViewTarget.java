package com.gj.rong.utils;

import android.widget.TextView;

/** The text view a parsed text goes into, with the largest size of its inline pictures. */
public class TextViewTarget {
    public final TextView textView;
    public final int maxSize;

    public TextViewTarget(TextView textView, int maxSize) {
        this.textView = textView;
        this.maxSize = maxSize;
    }
}
