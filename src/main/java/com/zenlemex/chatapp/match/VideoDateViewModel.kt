/*
 * Backs the video-dating list with page-by-page loading, and the user's dating on/off switch.
 * Loaded pages collect in loaded and page, and each success publishes a copy. A switch result is
 * saved in UserInfoConfig and published through datingStatus. A switch failure goes either to
 * errorCode for a dialog or to a toast.
 */
package com.zenlemex.chatapp.match

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.api.VideoDateApi
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.ToastUtil

/**
 * 视频交友列表（刷新、分页）和交友开关
 */
class VideoDateViewModel : ViewModel() {

    private val videoDateList = MutableLiveData<List<VideoDateBean>>()
    private val datingStatus = MutableLiveData<Boolean>()
    private val errorCode = MutableLiveData<Int>()
    private val videoDateOpen = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()
    private val loaded = ArrayList<VideoDateBean>()
    private var page = 0

    fun getVideoDateList(): LiveData<List<VideoDateBean>> = videoDateList

    fun getMutableDatingStatus(): LiveData<Boolean> = datingStatus

    fun getMutableErrorCode(): LiveData<Int> = errorCode

    /** 加载失败，列表不变，只结束刷新 */
    fun getMutableVideoDateOpen(): LiveData<Boolean> = videoDateOpen

    fun loadVideoDateList(refresh: Boolean) {
        // A refresh asks for page 1, otherwise the page after the last loaded one; after pages 1
        // and 2 have loaded, the next call requests 3.
        val next = if (refresh) 1 else page + 1
        disposables.add(VideoDateApi.getVideoDateList(next).subscribe({ list ->
            if (refresh) loaded.clear()
            loaded.addAll(list)
            // page only moves on success, so a failed page is requested again by the next call.
            page = next
            // A new copy is published, so observers do not hold the list that later loads change.
            videoDateList.value = ArrayList(loaded)
        }, {
            videoDateOpen.value = false
        }))
    }

    fun switchDatingStatus(open: Boolean) {
        disposables.add(VideoDateApi.switchDatingStatus(open).subscribe({
            UserInfoConfig.getInstance().datingStatus = if (open) 1 else 0
            datingStatus.value = open
        }, {
            val code = (it.cause as? ApiException)?.code
            // A null code, or one outside DIALOG_CODES, falls back to a toast of the throwable's
            // message.
            if (code in DIALOG_CODES) errorCode.value = code else ToastUtil.showToast(it.message)
        }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        /** 开关失败时弹窗引导的错误码 */
        private val DIALOG_CODES = setOf(50202, 50213, 50214, 50215)
    }
}
