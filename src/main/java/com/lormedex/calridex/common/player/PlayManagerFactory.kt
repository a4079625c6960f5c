/*
 * Creates the MediaPlayer-backed PlayManager; audio focus is taken unless false is passed.
 */
package com.lormedex.calridex.common.player

import android.content.Context

class PlayManagerFactory {
    companion object {
        /**
         * @param audioFocus 播放时是否取得音频焦点：通话铃声要（默认）；登录页静音的背景视频传 false，不打断用户正在放的音乐
         */
        fun create(context: Context, audioFocus: Boolean = true): PlayManager = MediaPlayerManager(context, audioFocus)
    }
}
