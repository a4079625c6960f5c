/*
 * Groups the string keys for call extras: uid, type, room id, start time, origin and video flag.
 */
package com.calridex.audiochat.onevone.activity

object CallExtras {
    const val KEY_UID = "EXTRA_UID"
    const val KEY_TYPE = "EXTRA_TYPE"
    const val KEY_ROOM_ID = "EXTRA_ROOM_ID"
    const val KEY_START_TIME = "EXTRA_START_TIME"
    const val KEY_IS_FROM = "EXTRA_IS_FROM"
    const val KEY_VIDEO_CALL = "EXTRA_VIDEO_CALL"
}
