/*
 * AppCompat button with only the XML constructor, used in layouts without added behavior.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 通用按钮
 */
public class NormalButton extends AppCompatButton {
    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
