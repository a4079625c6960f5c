/*
 * Presenter for a running video call: creating it marks the shared CallManager as a video call,
 * and isEarphoneBlocked always returns true.
 */
package com.calridex.audiochat.onevone.presenter

import com.calridex.audiochat.onevone.common.CallManager
import com.calridex.audiochat.onevone.contract.CallContract.IconView

class VideoCallRunningPresenter(view: IconView) : CallingPresenter(view) {

    private val callView:IconView = view

    init {
        CallManager.getInstance().setVideoCall(true)
    }

    override fun isEarphoneBlocked(): Boolean {
        return true
    }

}
