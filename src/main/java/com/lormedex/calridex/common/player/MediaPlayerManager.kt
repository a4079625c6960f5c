/*
 * Wraps one system MediaPlayer in a state machine whose state guards each call to the player.
 * setDataSource resets and loads a path, start prepares asynchronously and the prepared callback
 * begins playback, and stop and release end it. A TextureView's SurfaceTexture is wrapped in a
 * Surface that is handed to the player when it appears and cleared when it is destroyed. Audio
 * focus is requested on start and abandoned on stop or release only when the constructor flag asks
 * for it.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import tv.zenlemex.core.log.Logger

/**
 * 基于系统 MediaPlayer 的 PlayManager：视频画在 TextureView 的 SurfaceTexture 上
 */
internal class MediaPlayerManager(context: Context, private val audioFocus: Boolean) : PlayManager {
    private val context = context.applicationContext
    private val audioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val player = MediaPlayer()
    private var listener: PlayerListener? = null
    private var textureView: TextureView? = null
    private var surface: Surface? = null
    private var looping = false
    private var state = IDLE

    init {
        player.setOnPreparedListener {
            if (state != PREPARING) return@setOnPreparedListener // 准备中已 stop 或 release
            state = PREPARED
            // Looping is applied again here because setLooping may have changed it while
            // preparing.
            it.isLooping = looping
            it.start()
        }
        player.setOnVideoSizeChangedListener { _, width, height ->
            if (width > 0 && height > 0) listener?.onVideoSizeChanged(width, height)
        }
        player.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) listener?.onRenderingStart()
            false
        }
        player.setOnErrorListener { _, what, extra ->
            Logger.error(TAG, "play error $what/$extra")
            // start ignores ERROR, so only a new setDataSource makes the player usable again.
            state = ERROR
            true
        }
    }

    override fun setPlayerListener(listener: PlayerListener?) {
        this.listener = listener
    }

    override fun setTextureView(textureView: TextureView) {
        this.textureView = textureView
        // The listener is not told about a texture that already exists, so it is attached now.
        textureView.surfaceTexture?.let { attach(it) }
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = attach(texture)

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                // Returning true lets the TextureView release the texture itself; only the Surface
                // wrapper is released here.
                if (state != RELEASED) player.setSurface(null)
                surface?.release()
                surface = null
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
    }

    private fun attach(texture: SurfaceTexture) {
        surface?.release()
        surface = Surface(texture).also { if (state != RELEASED) player.setSurface(it) }
    }

    override fun setDataSource(path: String) {
        if (state == RELEASED) return
        try {
            // reset is needed unless the player is still idle; if loading throws, state stays IDLE
            // and start then does nothing.
            if (state != IDLE) player.reset()
            state = IDLE
            if (path.startsWith(ASSET_PREFIX)) {
                context.assets.openFd(path.substring(ASSET_PREFIX.length)).use {
                    player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                player.setDataSource(context, Uri.parse(path))
            }
            // A surface attached earlier is handed to the player again after the reset.
            surface?.let { player.setSurface(it) }
            state = READY
        } catch (e: Exception) {
            Logger.error(TAG, "cannot play $path: ${e.message}")
        }
    }

    override fun setVolume(volume: Float) {
        if (state != RELEASED) player.setVolume(volume, volume)
    }

    override fun setLooping(looping: Boolean) {
        this.looping = looping
        if (state != RELEASED) player.isLooping = looping
    }

    override fun start(looping: Boolean) {
        setLooping(looping)
        when (state) {
            READY, STOPPED -> {
                // Audio attributes are set before prepareAsync, reading PlayManager's stream type
                // at this moment.
                player.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(PlayManager.audioStream).build())
                if (audioFocus) requestAudioFocus()
                state = PREPARING
                player.prepareAsync()
            }
            // IDLE, PREPARING, ERROR and RELEASED fall through with no effect.
            PREPARED -> player.start()
        }
    }

    override fun play(path: String) {
        setDataSource(path)
        // Passes the stored flag, so playback keeps the last setLooping value.
        start(looping)
    }

    override fun stop() {
        // The player is stopped only in states that allow it; STOPPED then lets start prepare
        // again.
        if (state == PREPARING || state == PREPARED) {
            player.stop()
            state = STOPPED
        }
        abandonAudioFocus()
    }

    override fun release() {
        // A second release does nothing; later calls check RELEASED and skip the freed player.
        if (state == RELEASED) return
        state = RELEASED
        player.release()
        abandonAudioFocus()
        surface?.release()
        surface = null
        // The listener is detached so the TextureView no longer calls into this released manager.
        textureView?.surfaceTextureListener = null
        textureView = null
        listener = null
    }

    @Suppress("DEPRECATION")
    private fun requestAudioFocus() {
        // No focus listener is given, so nothing here reacts when focus is lost.
        audioManager.requestAudioFocus(null, PlayManager.audioStream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    @Suppress("DEPRECATION")
    private fun abandonAudioFocus() {
        if (audioFocus) audioManager.abandonAudioFocus(null)
    }

    private companion object {
        const val TAG = "PlayManager"
        const val ASSET_PREFIX = "file:///android_asset/"
        const val IDLE = 0
        const val READY = 1
        const val PREPARING = 2
        const val PREPARED = 3
        const val STOPPED = 4
        const val ERROR = 5
        const val RELEASED = 6
    }
}
