/*
 * Wraps the shared ZegoLiveRoom from ZegoApi for one video call. Construction passes the current
 * user's id twice to setUser and calls enableBeautifying(3). Local preview and remote playback
 * each bind a TextureView with view mode 1, and playback also activates the stream's video and
 * audio. Device errors reach a caller-supplied block through a nested adapter until the callback
 * is cleared.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.view.TextureView
import com.orhanobut.logger.Logger
import com.lormedex.social.callback.DeviceEventCallbackAdapter
import com.calridex.audiochat.onevone.zego.ZegoApi
import com.gj.basemodule.model.UserInfoConfig
import com.zego.zegoliveroom.ZegoLiveRoom

class ZegoVideoRoomManager {

    private val zegoRoom: ZegoLiveRoom

    companion object {
        private const val TAG = "ZegoVideoRoom"
    }

    init {
        // Runs before zegoRoom is read, so the user is set on the shared engine first.
        ZegoApi.getZegoApi().setUser(UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().id)
        zegoRoom = ZegoApi.getZegoApi().zegoRoom
        zegoRoom.enableBeautifying(3)
    }

    fun startPreview(textureView: TextureView): Boolean {
        // The view and mode are set before startPreview so the preview has a target; the engine's
        // success flag is returned.
        zegoRoom.setPreviewView(textureView)
        zegoRoom.setPreviewViewMode(1)
        return zegoRoom.startPreview()
    }

    fun setDeviceErrorCallback(errorBlock: () -> Unit) {
        zegoRoom.setZegoDeviceEventCallback(DeviceErrorCallback(errorBlock))
    }

    fun clearDeviceErrorCallback() {
        // Null detaches the adapter so the error block stops firing.
        zegoRoom.setZegoDeviceEventCallback(null)
    }

    fun setFrontCamera(front: Boolean) {
        zegoRoom.setFrontCam(front)
    }

    fun updatePlayView(streamID: String, view: TextureView?) {
        zegoRoom.updatePlayView(streamID, view)
    }

    fun enableCamera(enable: Boolean) {
        Logger.d("需要设置相机状态：$enable")
        zegoRoom.enableCamera(enable)
    }

    fun stopPreview() {
        zegoRoom.stopPreview()
    }

    fun startPlaying(streamID: String, textureView: TextureView) {
        // The view mode and the activation calls take the same streamID that was just started.
        zegoRoom.startPlayingStream(streamID, textureView)
        zegoRoom.setViewMode(1, streamID)
        zegoRoom.activateVideoPlayStream(streamID, true)
        zegoRoom.activateAudioPlayStream(streamID, true)
    }

    class DeviceErrorCallback(private val errorBlock: () -> Unit) : DeviceEventCallbackAdapter() {
        override fun onDeviceError(deviceName: String?, errorCode: Int) {
            // The block runs first, then the device name and code are logged under TAG.
            errorBlock()
            Logger.t(TAG).e("deviceName : ${deviceName}, errorCode : $errorCode")
        }
    }

}
