/*
 * Gift panel fragment that starts hidden and is toggled through show and hide, reporting each
 * change to an optional GiftPanelListener. When its view is created it loads the gift list once
 * and fills a plain ListView with name and price labels. A row tap sends that gift to the uid that
 * newInstance stored in the arguments. AutoDispose ends both requests at ON_DESTROY.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.observer.BaseObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.listener.CallGiftPanel
import com.gj.basemodule.listener.GiftPanelListener
import com.gj.rong.model.GiftSendResult
import com.gj.rong.repository.ChatRepository
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatpay.common.ui.BalanceBus
import com.zenlemex.chatpay.common.ui.ChatPayHelper
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.ToastUtil

/**
 * 通话中的礼物面板：点礼物按钮弹出，点空白处收起；点一个礼物送给通话的对方
 */
class CallGiftPanelFragment : Fragment(), CallGiftPanel {
    private var listener: GiftPanelListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_call_gift_panel, container, false).apply {
            // The panel starts GONE, so isShowing is false until show is called.
            visibility = View.GONE
            setOnClickListener { hide() }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ChatRepository.getInstance().getGifts()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<LiveRoomGifts>() {
                override fun onNext(result: LiveRoomGifts) {
                    // A null gift list leaves the list without an adapter, so the panel opens
                    // empty.
                    val gifts = result.gifts ?: return
                    val list = view.findViewById<ListView>(R.id.lvCallGifts)
                    list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, gifts.map { "${it.name} ${it.price}" })
                    // The row position indexes the same gifts list that built the labels, so each
                    // tap maps to the gift whose label was tapped.
                    list.setOnItemClickListener { _, _, position, _ -> sendGift(gifts[position].id) }
                }
            })
    }

    private fun sendGift(giftId: String) {
        // The uid comes from the arguments written by newInstance and may be null.
        ChatRepository.getInstance().sendGift(arguments?.getString(CallArgKeys.keyUid), giftId, "1")
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<GiftSendResult>() {
                override fun onNext(result: GiftSendResult) {
                    ToastUtil.showToast(getString(R.string.send_out) + result.gift.name)
                    // The returned balance is posted as a Long on BalanceBus.
                    BalanceBus.post(result.balance.toLong())
                }

                override fun shouldToastApiError(error: ApiException): Boolean {
                    // Returns true for any code but 50203; for 50203 it opens the recharge dialog
                    // and returns false. The host activity must be a BaseMFragmentActivity for the
                    // cast.
                    if (error.code != 50203) return true
                    ChatPayHelper().showRechargeDialog(requireActivity() as BaseMFragmentActivity, 2)
                    return false
                }
            })
    }

    override fun setListener(listener: GiftPanelListener) {
        this.listener = listener
    }

    override fun show() = setShowing(true)

    override fun hide() = setShowing(false)

    /**
     * False while there is no view, before onCreateView or after the view is destroyed.
     */
    override fun isShowing(): Boolean = view?.visibility == View.VISIBLE

    private fun setShowing(open: Boolean) {
        view?.visibility = if (open) View.VISIBLE else View.GONE
        // The listener hears every call, even when the state does not change or the view is gone.
        listener?.onPanelStateChanged(open)
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String?): CallGiftPanelFragment = CallGiftPanelFragment().apply {
            arguments = Bundle().apply { putString(CallArgKeys.keyUid, uid) }
        }
    }
}
