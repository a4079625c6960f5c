// Stand-in for the shizhefei ViewPagerIndicator library (not served): the tab text's selected look.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/** Marks the text of the shown page's tab selected (the real one blends its colour and size). */
public abstract class OnTransitionTextListener {

    public abstract TextView getTextView(View tabItemView, int position);

    public void onTransition(View tabItemView, int position, float selectPercent) {
        getTextView(tabItemView, position).setSelected(selectPercent >= 1f);
    }
}
