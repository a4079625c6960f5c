/*
 * Holds the video-dating setting and the chosen video path for a settings screen, and runs picking
 * and uploading of a video. loadSetting publishes the fetched setting through setting. pickVideo
 * copies the chosen file into the cache and reports its path over EventBus rather than through
 * videoPath, which callers fill through setVideoPath. At most one upload is tracked, in
 * submitting, apart from disposables, and clear and onCleared drop both.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenlemex.chatapp.events.VideoPathEvent
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import com.zenlemex.chatapp.match.api.VideoDateApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 我的交友视频：读取设置、选视频、上传（可取消）
 */
class VideoDateSettingViewModel : ViewModel() {

    private val setting = MutableLiveData<VideoDateSettingBean>()
    private val videoPath = MutableLiveData<String>()
    private val disposables = CompositeDisposable()
    /**
     * The latest upload only: submit disposes and replaces it, and cancelSubmit disposes it and
     * sets it to null.
     */
    private var submitting: Disposable? = null

    fun getSetting(): LiveData<VideoDateSettingBean> = setting

    fun getVideoPath(): MutableLiveData<String> = videoPath

    fun setVideoPath(path: String?) {
        videoPath.value = path
    }

    fun loadSetting() {
        disposables.add(VideoDateApi.getSetting().subscribe({ setting.value = it }, {}))
    }

    /** 系统选择器选视频，复制到本地后以 VideoPathEvent 发出路径 */
    fun pickVideo(activity: Activity) {
        // Declared first and nullable so that the result callback can unregister the launcher that
        // delivers it.
        var launcher: ActivityResultLauncher<String>? = null
        launcher = (activity as ComponentActivity).activityResultRegistry
                .register("video_date_pick", ActivityResultContracts.GetContent()) { uri: Uri? ->
                    launcher?.unregister()
                    if (uri == null) return@register
                    // Each pick writes the same cache file, so only the latest picked video is
                    // kept there.
                    val file = File(activity.cacheDir, "video_date_pick.mp4")
                    disposables.add(Observable.fromCallable {
                        // The copy runs on the io scheduler; a null stream or a failed copy lands
                        // in the error branch, which posts VideoPathEvent with a null path.
                        activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                        file.absolutePath
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ EventBus.getDefault().post(VideoPathEvent(it)) }, { EventBus.getDefault().post(VideoPathEvent(null)) }))
                }
        launcher.launch("video/*")
    }

    fun submit(activity: Activity, videoPath: String, coverPath: String, callback: VideoDateApi.SubmitCallback) {
        // Disposing the earlier upload first keeps a second call from leaving two uploads running.
        cancelSubmit()
        submitting = VideoDateApi.submit(videoPath, coverPath, callback)
    }

    fun cancelSubmit() {
        submitting?.dispose()
        submitting = null
    }

    fun clear() {
        cancelSubmit()
        disposables.clear()
    }

    override fun onCleared() {
        clear()
    }
}
