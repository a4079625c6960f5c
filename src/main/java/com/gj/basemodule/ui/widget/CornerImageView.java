/*
 * Image view clipped to a rounded rectangle of 8 dp radius through its view outline, leaving the
 * bitmap itself unchanged.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片
 */
public class CornerImageView extends AppCompatImageView {
    private static final float RADIUS_DP = 8;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once in the constructor: at density 3.0 the radius is 24 px.
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's size at the time the outline is requested, so the rounded shape
                // follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
