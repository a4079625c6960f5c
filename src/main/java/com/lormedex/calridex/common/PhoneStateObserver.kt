/*
 * Listens to the system call state through TelephonyManager and calls the callback each time the
 * state leaves idle; start or register begins listening, stop or unregister ends it.
 */
package com.lormedex.calridex.common

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import tv.zenlemex.core.util.ToastUtil

/**
 * 监听系统电话：响铃或接通时回调 onPhoneCallStarted
 */
class PhoneStateObserver(private val callback: PhoneStateCallback) : PhoneStateListener() {
    private val telephony = ToastUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @Suppress("DEPRECATION")
    fun start() = telephony.listen(this, LISTEN_CALL_STATE)

    @Suppress("DEPRECATION")
    fun stop() = telephony.listen(this, LISTEN_NONE)

    fun register() = start()

    fun unregister() = stop()

    @Deprecated("PhoneStateListener")
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        // Ringing and off-hook both pass, so one answered call can fire the callback twice.
        if (state != TelephonyManager.CALL_STATE_IDLE) callback.onPhoneCallStarted()
    }
}
