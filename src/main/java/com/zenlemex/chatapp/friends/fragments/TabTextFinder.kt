package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.TextView

import com.axiaodiao.moyouquliao.R
import com.shizhefei.view.indicator.a.a_2

// Supplies the text view of a tab item to the indicator
class TabTextFinder internal constructor() : a_2() {
    public override fun a(tabItemView: View, index: Int): TextView {
        return tabItemView.findViewById<TextView>(R.id.tv_text)
    }

}
