/*
 * Routes every click on a view using this listener into the shared DynamicManager's click
 * handling.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.view.View
import com.zenlemex.chatapp.dynamic.DynamicManager

internal object DynamicActivityClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DynamicManager.getInstance().handleClick()
    }
}
