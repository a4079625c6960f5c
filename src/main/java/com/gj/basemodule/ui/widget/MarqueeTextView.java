package com.gj.basemodule.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One line of text that scrolls once from its start to its end when asked. */
public class MarqueeTextView extends AppCompatTextView {
    private float offset;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setOffset(float offset) {
        this.offset = offset;
        setScrollX((int) offset);
    }

    /** Scrolls the text that does not fit, then runs onEnd. */
    public void startScroll(Runnable onEnd) {
        float distance = Math.max(0, getPaint().measureText(getText().toString()) - getWidth() + getPaddingLeft() + getPaddingRight());
        ValueAnimator animator = ValueAnimator.ofFloat(offset, distance);
        animator.setDuration((long) (distance * 10));
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                onEnd.run();
            }
        });
        animator.start();
    }
}
