/*
 * Draws the view's contentDescription in white over the image, centered and sized to fit the
 * width.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 只有图标的按钮：把它的 contentDescription 写在图标中间，占位图标也看得懂
 */
public class WordImageView extends AppCompatImageView {
    private static final float TEXT_SP = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SP, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Caps the text at 12sp and at 80% of the width per character: a 100px-wide view with four
        // characters gets 20px, if 12sp is larger than that.
        paint.setTextSize(Math.min(maxTextSize, getWidth() * 0.8f / word.length()));
        // Subtracting ascent and descent centers the glyphs vertically; ascent is negative, so the
        // baseline lands below the middle.
        canvas.drawText(word, 0, word.length(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
