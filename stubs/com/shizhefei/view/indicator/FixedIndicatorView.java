// Stand-in for the shizhefei ViewPagerIndicator library (not served): the row of tabs.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** A row of tabs, filled by {@link IndicatorViewPager#setAdapter}. */
public class FixedIndicatorView extends LinearLayout {
    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    OnTransitionTextListener transitionListener;

    public FixedIndicatorView setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
        return this;
    }
}
