package com.zenlemex.chatapp.events

/** 选好的视频的本地路径 */
class VideoPathEvent(val path: String?)
