package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calridex.audiochat.R
import com.gj.basemodule.listener.CallGiftPanel
import com.gj.basemodule.listener.GiftPanelListener

/**
 * 通话中的礼物面板：点礼物按钮弹出，点空白处收起
 */
class CallGiftPanelFragment : Fragment(), CallGiftPanel {
    private var listener: GiftPanelListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_call_gift_panel, container, false).apply {
            visibility = View.GONE
            setOnClickListener { hide() }
        }

    override fun setListener(listener: GiftPanelListener) {
        this.listener = listener
    }

    override fun show() = setShowing(true)

    override fun hide() = setShowing(false)

    override fun isShowing(): Boolean = view?.visibility == View.VISIBLE

    private fun setShowing(open: Boolean) {
        view?.visibility = if (open) View.VISIBLE else View.GONE
        listener?.onPanelStateChanged(open)
    }
}
