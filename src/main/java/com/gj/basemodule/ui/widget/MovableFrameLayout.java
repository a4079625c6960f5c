/*
 * Frame layout that moves itself by changing its translation while a finger drags it, and calls
 * performClick on a release that stayed under 10 px from the press on both axes.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A small window the user drags around its parent; a tap is a click. */
public class MovableFrameLayout extends FrameLayout {
    private float downX, downY, startX, startY;

    public MovableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, since coordinates local to this view would shift as the
                // view moves under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                // Returning true on the press is what lets this view receive the following move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Start translation plus the finger's travel: start 20, pressed at x 100, now at
                // 130 gives 50.
                setTranslationX(startX + event.getRawX() - downX);
                setTranslationY(startY + event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
