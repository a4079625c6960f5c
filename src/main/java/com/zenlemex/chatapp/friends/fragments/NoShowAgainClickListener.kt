/*
 * Click listener that flips the layout's selected state and saves the new value as the current
 * user's no-show-again setting.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.LinearLayout

import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.common.UserSettingsStore

internal class NoShowAgainClickListener(private val layout: LinearLayout) : View.OnClickListener {

    override fun onClick(view: View) {
        // The flip comes before the save, so the stored flag always matches the state now shown.
        layout.isSelected = !layout.isSelected
        UserSettingsStore.getInstance().setNoShowAgain(UserInfoConfig.getInstance().id, layout.isSelected)
    }
}
