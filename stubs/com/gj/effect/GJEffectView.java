/*
 * Stand-in for the effect renderer library's view (com.gj.effect), which can't be had here.
 * play() runs a short ValueAnimator and reports to the listener; nothing is drawn.
 */
package com.gj.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GJEffectView extends FrameLayout {
    private static final long DURATION = 1000L;

    private EffectComposition composition;
    private ValueAnimator animator;

    public GJEffectView(Context context) {
        super(context);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GJEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConfig(EffectComposition composition) {
        this.composition = composition;
    }

    public void play(Animator.AnimatorListener listener) {
        stop();
        if (composition == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }
}
