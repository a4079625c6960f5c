/*
 * Call callback; onPhoneCallStarted defaults to onPhoneCall, which does nothing unless overridden.
 */
package com.lormedex.calridex.common

/**
 * 系统电话（GSM）来电或接通
 */
interface PhoneStateCallback {
    fun onPhoneCall() {}

    fun onPhoneCallStarted() = onPhoneCall()
}
