package com.lormedex.calridex.common.player

import android.media.AudioManager
import android.view.TextureView

/**
 * 播放器：登录页静音循环的背景视频（画在 TextureView 上），通话页循环的铃声
 */
interface PlayManager {
    fun setPlayerListener(listener: PlayerListener?)

    fun setTextureView(textureView: TextureView)

    /** 文件路径或 uri；file:///android_asset/ 开头的从 assets 读取 */
    fun setDataSource(path: String)

    fun setVolume(volume: Float)

    fun setLooping(looping: Boolean)

    /** 准备好后开始播放，looping 为 true 时循环 */
    fun start(looping: Boolean)

    /** setDataSource(path) 后开始播放，是否循环按 setLooping */
    fun play(path: String)

    fun stop()

    fun release()

    companion object {
        internal var audioStream = AudioManager.STREAM_MUSIC

        /** 之后开始播放的声音走的流类型（AudioManager.STREAM_*，0 为通话），默认 STREAM_MUSIC */
        @JvmStatic
        fun setStreamType(streamType: Int) {
            audioStream = streamType
        }
    }
}
