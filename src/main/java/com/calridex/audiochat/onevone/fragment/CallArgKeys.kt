package com.calridex.audiochat.onevone.fragment

var keyUid: String = "KEY_UID"

var keyUserName: String = "KEY_USER_NAME"

var keyHeadPic: String = "KEY_HEAD_PIC"
