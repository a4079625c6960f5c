package com.calridex.audiochat.onevone.fragment

var keyUid: String = "KEY_UID"

var keyUserName: String = "KEY_USER_NAME"

var keyHeadPic: String = "KEY_HEAD_PIC"

var intKey: String = "KEY_ROOM_ID"

var longKey: String = "KEY_START_TIME"

var booleanKey: String = "KEY_IS_CALLEE"

object CallArgKeys {
    val keyUid: String get() = com.calridex.audiochat.onevone.fragment.keyUid
}
