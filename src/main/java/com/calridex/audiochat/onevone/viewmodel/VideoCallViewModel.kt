/*
 * Holds per-call state for a video call screen: plain flags for mic, speaker, camera, camera
 * facing, stream id and connection, plus LiveData the screen observes. The mic and camera setters
 * also forward the value to the shared CallManager, while the speaker and facing setters only
 * record it. The post methods assign LiveData.value, which must happen on the main thread.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calridex.audiochat.onevone.common.CallManager

class VideoCallViewModel(application: Application) : AndroidViewModel(application) {

    private var streamId: String? = null

    private var callConnected: Boolean = false

    // 麦克风状态
    private val micStateLive = MutableLiveData<Boolean>()
    val micState: LiveData<Boolean> = micStateLive

    // 摄像头状态
    private val cameraStateLive = MutableLiveData<Boolean>()
    val cameraState: LiveData<Boolean> = cameraStateLive

    // 结束通话
    private val endCallLive = MutableLiveData<Boolean>()
    val endCall: LiveData<Boolean> = endCallLive

    /**
     * Only ever set to 0 by postStatus, so observers get a signal rather than distinct states.
     */
    private val statusLive = MutableLiveData<Byte>()
    val status: LiveData<Byte> = statusLive

    // 通话过程中的麦克风设置
    private var audioEnabled = true

    fun isAudioEnabled(): Boolean {
        return audioEnabled
    }

    /**
     * The flag is stored before CallManager is told, so isAudioEnabled matches what was sent.
     */
    fun setAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
        CallManager.getInstance().setAudioEnabled(audioEnabled)
    }

    // 扬声器设置
    private var speakerEnabled = true

    /**
     * Only recorded here; nothing in this class applies it to audio output.
     */
    fun setSpeakerEnabled(enabled: Boolean) {
        speakerEnabled = enabled
    }

    fun isSpeakerEnabled(): Boolean {
        return speakerEnabled
    }

    // 相机设置
    private var cameraEnabled = true

    fun isCameraEnabled(): Boolean {
        return cameraEnabled
    }

    /**
     * Same store-then-forward order as setAudioEnabled.
     */
    fun setCameraEnabled(enabled: Boolean) {
        cameraEnabled = enabled
        CallManager.getInstance().setCameraEnabled(cameraEnabled)
    }

    private var frontCamera = true

    /**
     * Only recorded; switching the camera happens elsewhere, e.g.
     * ZegoVideoRoomManager.setFrontCamera.
     */
    fun setFrontCamera(front: Boolean) {
        frontCamera = front
    }

    fun isFrontCamera(): Boolean {
        return frontCamera
    }

    fun setStreamId(streamId: String?) {
        this.streamId = streamId
    }

    fun getStreamId() = streamId

    fun setCallConnected(connected: Boolean) {
        callConnected = connected
    }

    fun isCallConnected() = callConnected

    fun postMicState(isEnable: Boolean) {
        micStateLive.value = isEnable
    }

    fun postCameraState(isEnable: Boolean) {
        cameraStateLive.value = isEnable
    }

    /**
     * Always sets true, so each call re-emits the same value to observers.
     */
    fun postEndCall() {
        endCallLive.value = true
    }

    fun postStatus() {
        statusLive.value=0
    }

}
