/*
 * Shows a running voice call. Peer uid, name, avatar, room id, elapsed time and callee flag come
 * from the arguments that newInstance packs. Once the views exist, the fragment builds its
 * presenter and starts the call through it. Hang-up goes to CallHelper, and mic, speaker and
 * minimize go to the presenter, which sets icons back through the IconView setters. The video,
 * preview, back and session hooks are empty here so subclasses can override them.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.helper.CallHelper
import com.calridex.audiochat.onevone.presenter.CallingPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatpay.common.ui.ChatPayHelper

/**
 * 通话中的页面（语音）；视频通话页继承它。参数：对方 uid、昵称、头像、房间号、已通话秒数、本方是否接听方
 */
open class CallingFragment : BaseKotlinFragment(), CallContract.IconView {
    protected var uid: String? = null
    protected val handler = Handler(Looper.getMainLooper())
    protected lateinit var presenter: CallContract.CallPresenter

    override fun getLayoutId(): Int = R.layout.fragment_calling

    /**
     * BaseKotlinFragment runs initViews before initWidgets, initListeners and initData, so the
     * presenter exists before the click listeners or startCall can use it.
     */
    override fun initViews() {
        uid = arguments?.getString(keyUid)
        presenter = createPresenter()
    }

    /**
     * Called once from initViews; a subclass overrides it to supply its own presenter.
     */
    open fun createPresenter(): CallContract.CallPresenter = CallingPresenter(this)

    override fun initWidgets(savedInstanceState: Bundle?) {
        showUser(arguments?.getString(keyUserName), arguments?.getString(keyHeadPic))
    }

    override fun initData() {
        val args = requireArguments()
        // The elapsed time is set before startCall; it is 0 for a freshly accepted call or when
        // the argument is missing.
        com.calridex.audiochat.onevone.common.CallManager.getInstance().setCallTime(args.getLong(keyStartTime))
        // The int room id is widened to long; missing arguments give 0 and false.
        presenter.startCall(uid, args.getBoolean(keyIsCallee), args.getInt(keyRoomId).toLong())
    }

    override fun initListeners() {
        val root = requireView()
        root.findViewById<ImageView>(R.id.ivHandUp).setOnClickListener { hangUp() }
        root.findViewById<ImageView>(R.id.ivMic).setOnClickListener { presenter.toggleMic() }
        root.findViewById<ImageView>(R.id.ivHandsFree).setOnClickListener { presenter.toggleSpeaker() }
        root.findViewById<ImageView>(R.id.ivSmall).setOnClickListener { presenter.minimize() }
    }

    /** 挂断：服务端结束通话后页面关闭 */
    fun hangUp() = CallHelper.stopCall()

    /**
     * The host activity is cast, so it must be a BaseMFragmentActivity or a ClassCastException is
     * thrown.
     */
    fun recharge() = ChatPayHelper().showRechargeDialog(activity as BaseMFragmentActivity, 2)

    /** 礼物面板打开（1）时不切换免提 */
    fun setSpeakerState(state: Int) = presenter.setSpeakerEnabled(state == 1)

    /** 昵称、头像；页面先于对方资料打开时，资料到达后再补上 */
    fun showUser(userName: String?, headPic: String?) {
        // If the view is not created yet or already destroyed, view is null and nothing is set.
        view?.findViewById<TextView>(R.id.tvName)?.text = userName
        view?.findViewById<ImageView>(R.id.civHead)?.let { ImageLoader.getInstance().display(requireContext(), it, headPic) }
    }

    open fun playVideoStream(streamID: String, play: Boolean) {}

    open fun setTimerText(text: String?) {
        // Posting runs the update on the main thread; view is read again inside the post in case
        // it is gone by then.
        view?.post { view?.findViewById<TextView>(R.id.tvTimer)?.text = text }
    }

    open fun onPreviewToggled(enable: Boolean) {}

    /**
     * false lets the hosting activity carry out its default back handling.
     */
    open fun onBackPressed(): Boolean = false

    open fun onSessionEvent(event: String?, errorMsg: String?) {}

    override fun setAvatarRes(resId: Int) {
        view?.findViewById<ImageView>(R.id.civHead)?.setImageResource(resId)
    }

    override fun setBackgroundRes(resId: Int) {
        view?.setBackgroundResource(resId)
    }

    override fun setHandsFreeIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.ivHandsFree)?.setImageResource(resId)
    }

    override fun setMicIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.ivMic)?.setImageResource(resId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base class has cleared its pending handler
        // callbacks.
        presenter.onDestroy()
    }

    companion object {
        /**
         * A missing name or avatar is stored as null and shown as empty text until showUser is
         * called.
         */
        fun newInstance(uid: String, userName: String?, headPic: String?, roomId: Int, startTime: Long, isCallee: Boolean) =
            CallingFragment().apply {
                arguments = Bundle().apply {
                    putString(keyUid, uid)
                    putString(keyUserName, userName)
                    putString(keyHeadPic, headPic)
                    putInt(keyRoomId, roomId)
                    putLong(keyStartTime, startTime)
                    putBoolean(keyIsCallee, isCallee)
                }
            }
    }
}
