/*
 * Click listener that closes the given dialog; with a null dialog, each click does nothing.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View

import com.gj.basemodule.ui.dialog.CommonDialog

internal class DialogDismissClickListener(private val dialog: CommonDialog?) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog?.dismiss()
    }
}
