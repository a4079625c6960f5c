/*
 * Wraps the video-dating endpoints of HttpClient. Each call posts a small Gson request object to a
 * path and returns the parsed result as an Observable. submit is the exception: it subscribes at
 * once and reports through SubmitCallback. The request classes carry their fields under the
 * SerializedName or Upload names the server receives.
 */
package com.zenlemex.chatapp.match.api

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.annotation.ContentType
import tv.zenlemex.core.network.annotation.Upload
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.BaseResponse
import java.io.File

/**
 * 视频交友接口：列表、交友开关、我的交友视频及其上传
 */
object VideoDateApi {

    /**
     * Receives the outcome of submit; onFailure gets the server code as text, or null when the
     * error carries no ApiException.
     */
    interface SubmitCallback {
        fun onSuccess()

        fun onFailure(code: String?, msg: String?)
    }

    private class PageRequest(@SerializedName("page") val page: Int) : BaseRequest()

    private class StatusRequest(@SerializedName("status") val status: Int) : BaseRequest()

    /**
     * Both files go as uploads, the video under video and the cover under img, each with the
     * content type given.
     */
    private class SubmitRequest(@Upload("video") @ContentType("video/*") val video: File,
                                @Upload("img") @ContentType("image/jpeg") val img: File) : BaseRequest()

    /** 别人的交友视频，page 从 1 开始 */
    fun getVideoDateList(page: Int): Observable<List<VideoDateBean>> =
            HttpClient.post("videoDate/list", PageRequest(page), object : TypeToken<List<VideoDateBean>>() {}.type)

    /** 打开或关闭视频交友（女用户）；缺头像 50202、未真人认证 50214、视频未过审 50215、未开视频通话 50213 */
    fun switchDatingStatus(open: Boolean): Observable<BaseResponse> =
            HttpClient.post("videoDate/switch", StatusRequest(if (open) 1 else 0), BaseResponse::class.java)

    fun getSetting(): Observable<VideoDateSettingBean> =
            HttpClient.post("videoDate/getSetting", null, VideoDateSettingBean::class.java)

    /** 上传交友视频和封面，之后待审核；取消返回的 Disposable 即中止上传 */
    fun submit(videoPath: String, coverPath: String, callback: SubmitCallback): Disposable =
            HttpClient.post("videoDate/submit", SubmitRequest(File(videoPath), File(coverPath)), BaseResponse::class.java)
                    .subscribe({ callback.onSuccess() }, {
                        val error = it.cause as? ApiException
                        // The server error arrives as the cause, and its message wins over the
                        // outer one. Without an ApiException the code is null and the message is
                        // the throwable's own.
                        callback.onFailure(error?.code?.toString(), error?.message ?: it.message)
                    })
}
