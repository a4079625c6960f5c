package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.TextView

import com.axiaodiao.moyouquliao.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

// Supplies the text view of a tab item to the indicator
class TabTextFinder internal constructor() : OnTransitionTextListener() {
    /**
     * Every tab item layout needs a TextView with id tv_text, or this fails.
     */
    public override fun getTextView(tabItemView: View, index: Int): TextView {
        return tabItemView.findViewById<TextView>(R.id.tv_text)
    }

}
