/*
 * Gson-mapped video date settings. Either URL may be null, and status defaults to -1 when a Kotlin
 * constructor call leaves it out.
 */
package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

data class VideoDateSettingBean(
    @SerializedName("video_fee")
    val video_fee: Int,
    @SerializedName("video_url")
    val video_url: String?,
    @SerializedName("img_url")
    val img_url: String?,
    @SerializedName("status")
    val status: Int = -1
)
