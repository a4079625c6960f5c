/*
 * Loads the recharge list and, if the activity is still alive, shows a dialog with one radio
 * button per option and four channel buttons that pay the selected option's rmb through
 * PayManager. While open, the dialog updates its balance text from BalanceBus and reloads the
 * balance on every PayEventBus result. Closing it cancels any pending UnionPay order request and
 * drops both subscriptions.
 */
package com.zenlemex.chatpay.common.ui

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.calridex.audiochat.onevone.observer.BaseObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.http.SilentObserver
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.pay.PayData
import com.zenlemex.chatpay.common.pay.PayEventBus
import com.zenlemex.chatpay.common.pay.PayManager
import com.zenlemex.chatpay.common.pay.PayService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * 充值弹窗：列出后台的充值项，经 PayManager 支付，支付有结果后重新读取余额。type 即 payType（充值场景）
 */
class ChatPayHelper {

    fun showRechargeDialog(activity: BaseMFragmentActivity, type: Int) {
        PayService.getInstance().requestRechargeList()
                .subscribe(object : BaseObserver<PayData>() {
                    override fun onNext(payData: PayData) {
                        // The list arrives asynchronously, so the activity may have closed in the
                        // meantime, and a dialog can't be shown on it then.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            show(activity, type, payData)
                        }
                    }
                })
    }

    private fun show(activity: BaseMFragmentActivity, type: Int, payData: PayData) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_chat_recharge, null)
        val balance = view.findViewById<TextView>(R.id.tv_recharge_balance)!!
        val options = view.findViewById<RadioGroup>(R.id.rg_recharge_options)!!
        val list = payData.rechargeList ?: emptyList()
        balance.text = activity.getString(R.string.recharge_balance, payData.mfCoins ?: "0")
        list.forEachIndexed { index, data ->
            val option = RadioButton(activity)
            // Ids are index plus 1, e.g. the third option gets 3, and the check listener maps them
            // back the same way.
            option.id = index + 1
            option.text = activity.getString(R.string.recharge_option, data.coin, data.rmb) +
                    if (data.corner.isNullOrEmpty()) "" else "  " + data.corner
            options.addView(option)
        }
        // At most one option ends up selected. A cleared check passes -1, which matches none, so
        // selected() returns null and the pay buttons do nothing.
        options.setOnCheckedChangeListener { _, checkedId ->
            list.forEachIndexed { index, data -> data.isSelected = index + 1 == checkedId }
        }
        // Preselects the first option so a pay button works without a tap; with an empty list
        // nothing is checked.
        if (list.isNotEmpty()) options.check(1)

        val payManager = PayManager(activity, type)
        // The chosen option's rmb is what the pay methods receive as payId.
        fun selected(): String? = list.firstOrNull { it.isSelected }?.rmb
        view.findViewById<TextView>(R.id.btn_recharge_alipay)!!.setOnClickListener { selected()?.let { payManager.payAlipay(it) } }
        view.findViewById<TextView>(R.id.btn_recharge_wechat)!!.setOnClickListener { selected()?.let { payManager.payWeChat(it) } }
        view.findViewById<TextView>(R.id.btn_recharge_qq)!!.setOnClickListener { selected()?.let { payManager.payQq(it) } }
        view.findViewById<TextView>(R.id.btn_recharge_union)!!.setOnClickListener { selected()?.let { payManager.payUnion(it) } }

        val dialog = AlertDialog.Builder(activity).setView(view).create()
        val subscriptions = CompositeDisposable()
        subscriptions.add(BalanceBus.observe().observeOn(AndroidSchedulers.mainThread())
                .subscribe { balance.text = activity.getString(R.string.recharge_balance, it.toString()) })
        // Every payment result, success or failure, triggers a balance reload whose value returns
        // through BalanceBus; only a success closes the dialog.
        subscriptions.add(PayEventBus.observe().subscribe { result ->
            BalanceService.getBalance().subscribe(SilentObserver())
            if (result.success) dialog.dismiss()
        })
        dialog.setOnDismissListener {
            payManager.cancelUnionPay()
            subscriptions.dispose()
        }
        dialog.show()
    }
}
