/*
 * Handles the auto-pickup features of one friends tab. It schedules first-entry prompts, wires the
 * auto-pickup and detail buttons, builds the earn-money dialog, and keeps the rlAutoPickup row in
 * step with the user's autoGreet value and check mode. Prompts are requested by posting
 * ShowAutoSayHiDialogEvent or ShowMakeMoneyDialogEvent on the default EventBus. The overrides
 * showAutoSayHiDialog and showMakeMoneyDialog build the matching dialogs. The user's choices end
 * up as AutoPickupEvent posts or a presenter call.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.common.UserSettingsStore
import com.zenlemex.chatapp.events.AutoPickupEvent
import com.zenlemex.chatapp.events.VisibilityChangedEvent
import com.zenlemex.chatapp.model.ShowAutoSayHiDialogEvent
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent
import com.zenlemex.chatapp.widgets.SerialDismissDialog

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.util.ToastUtil

class FemaleFriendsFragment : FriendsFragmentBase() {

    override fun onSelectedTab() {
        setTabIndex(2)
        super.onSelectedTab()

    }

    override fun initWidgets() {
        super.initWidgets()
        // Runs 150 ms after widget setup. The first check needs isKsChannel and the second needs
        // its negation, so each run posts at most one of the two events.
        mHandler.postDelayed({
            if (UserInfoConfig.getInstance().isFirstInMakeFriend
                    && com.gj.basemodule.common.AppConfig.getInstance().isKsChannel
                    && UserInfoConfig.getInstance().autoGreet == -1) {
                EventBus.getDefault().post(ShowAutoSayHiDialogEvent())
                // Clears the first-entry flag so this prompt is requested only once. It is cleared
                // only when the channel and autoGreet conditions also hold.
                UserInfoConfig.getInstance().updateIsFirstInMakeFriend(false)
            }
            if (!com.gj.basemodule.common.AppConfig.getInstance().isKsChannel &&
                    !UserSettingsStore.getInstance().isAutoPickupShown(UserInfoConfig.getInstance().id)) {
                // The shown flag is set in showMakeMoneyDialog, not here. This event is therefore
                // posted on every widget setup until that method has run for the current user id.
                EventBus.getDefault().post(ShowMakeMoneyDialogEvent())
            }
        }, 150)
    }

    override fun initListeners() {
        super.initListeners()
        view!!.findViewById<TextView>(R.id.tvAutoPickup2).setOnClickListener {
            // Ignores rapid repeated taps.
            if (ToastUtil.isFastClick()) return@setOnClickListener
           OperationHelper.build().onEvent("ClickSocialTab_OpenAuthorizationButton")
            // When presenter is null, only the analytics event is recorded.
            presenter?.setAutoPickup(true);

        }

        view!!.findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            if (ToastUtil.isFastClick()) return@setOnClickListener
            UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS))
        }
    }

    override fun showAutoSayHiDialog() {
        // DialogConfirmListener handles both the confirm and the dismiss outcome.
        SerialDismissDialog(mActivity, DialogConfirmListener).show()
    }

    override fun showMakeMoneyDialog() {
        // Marks the dialog as shown for this user id before building it. If context is null, no
        // dialog appears but the flag is still set.
        UserSettingsStore.getInstance().markAutoPickupShown(UserInfoConfig.getInstance().id)
        val view = LayoutInflater.from(context).inflate(R.layout.view_earn_money_dialog, null)

        val llOpenAutoPickup = view.findViewById<LinearLayout>(R.id.llOpenAutoPickup)
        // The row acts as a checkbox that starts selected; its click listener flips it.
        llOpenAutoPickup.isSelected = true

        context?.let { ctx ->
            val dialog = CommonDialog.Builder(ctx)
                    .setContentView(view)
                    .setWidth(ToastUtil.dpToPx(360))
                    .setCanceledOnTouchOutside(false)
                    .build()
            // Back presses and outside touches cannot close the dialog, so in this code only the
            // send button's dismiss closes it.
            dialog.setCancelable(false)
            dialog.setOnDismissListener(SerialDialogDismissListener)
            dialog.show()

            llOpenAutoPickup.setOnClickListener {
                llOpenAutoPickup.isSelected = !llOpenAutoPickup.isSelected
            }

            view.findViewById<ImageView>(R.id.ivDetail).setOnClickListener {
                if (ToastUtil.isFastClick()) return@setOnClickListener
                UrlActivity.start(ctx, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS))
            }

            // Dismisses first. Then it posts AutoPickupEvent(true) only when the row is still
            // selected and autoGreet is -1. In every case it opens the strategy page under
            // REQUEST_CODE_MAKE_MONEY.
            view.findViewById<Button>(com.calridex.videolive.R.id.btn_send_chest).setOnClickListener {
                dialog.dismiss()
                if (llOpenAutoPickup.isSelected) {
                    OperationHelper.build().onEvent("ClickSocialTab_MakeMoneyPopup_OpenAuthorization&WatchButton")
                    // Posts only while auto-pickup is not yet set, which avoids a repeat request.
                    if (UserInfoConfig.getInstance().autoGreet == -1) {
                        EventBus.getDefault().post(AutoPickupEvent(true))
                    }
                }else{
                    OperationHelper.build().onEvent("ClickSocialTab_MakeMoneyPopup_CloseAuthorization&WatchButton")
                }

                UrlActivity.start(
                        ctx,
                        WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_STRATEGY),
                        false,
                        ChatMainActivity.REQUEST_CODE_MAKE_MONEY
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the row on each resume, so an autoGreet change made elsewhere shows on
        // return.
        updateAutoPickupRow()
    }

    /**
     * For example, autoGreet -1 outside check mode gives VISIBLE, while autoGreet 1 or check mode
     * gives GONE.
     */
    private fun updateAutoPickupRow() {
        if(UserInfoConfig.getInstance().autoGreet == -1 && !com.gj.basemodule.common.AppConfig.getInstance().isCheckMode){
            view!!.findViewById<RelativeLayout>(R.id.rlAutoPickup).visibility = View.VISIBLE
        }else{
            view!!.findViewById<RelativeLayout>(R.id.rlAutoPickup).visibility = View.GONE
        }
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        // Becoming hidden always hides the row whatever the settings. VisibilityChangedEvent is
        // posted on both transitions.
        if(visible){
            if(UserInfoConfig.getInstance().autoGreet == -1 && !com.gj.basemodule.common.AppConfig.getInstance().isCheckMode){
                view!!.findViewById<RelativeLayout>(R.id.rlAutoPickup).visibility = View.VISIBLE
            }else{
                view!!.findViewById<RelativeLayout>(R.id.rlAutoPickup).visibility = View.GONE
            }
        }else{
            view!!.findViewById<RelativeLayout>(R.id.rlAutoPickup).visibility = View.GONE
        }
        EventBus.getDefault().post(VisibilityChangedEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
