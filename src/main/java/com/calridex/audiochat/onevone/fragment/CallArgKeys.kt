/*
 * Holds the Bundle key strings that call fragments store their arguments under; the object
 * re-exposes only the uid key.
 */
package com.calridex.audiochat.onevone.fragment

var keyUid: String = "KEY_UID"

var keyUserName: String = "KEY_USER_NAME"

var keyHeadPic: String = "KEY_HEAD_PIC"

var keyRoomId: String = "KEY_ROOM_ID"

var keyStartTime: String = "KEY_START_TIME"

var keyIsCallee: String = "KEY_IS_CALLEE"

object CallArgKeys {
    val keyUid: String get() = com.calridex.audiochat.onevone.fragment.keyUid
}
