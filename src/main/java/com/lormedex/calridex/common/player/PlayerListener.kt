/*
 * Player events; Adapter gives both methods empty bodies so a subclass overrides only what it
 * needs.
 */
package com.lormedex.calridex.common.player

interface PlayerListener {
    fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int)

    /** 第一帧画面已显示 */
    fun onRenderingStart()

    open class Adapter : PlayerListener {
        override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int) {}

        override fun onRenderingStart() {}
    }
}
