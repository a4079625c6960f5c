/*
 * Card model read by Gson and passed as a Parcelable, e.g. to VideoDateDetailActivity.launch. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them: four strings,
 * two ints, then video. Changing the order on one side without the other would misread every later
 * field.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 视频交友列表的一张卡片：用户和他的交友视频，coin 为每分钟价格
 */
data class VideoDateBean(@SerializedName("uid") val uid: String?,
                         @SerializedName("nickname") val nickname: String?,
                         @SerializedName("headPic") val headPic: String?,
                         @SerializedName("location") val location: String?,
                         @SerializedName("age") val age: Int,
                         @SerializedName("coin") val coin: Int,
                         @SerializedName("video") val video: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nickname)
        parcel.writeString(headPic)
        parcel.writeString(location)
        parcel.writeInt(age)
        parcel.writeInt(coin)
        parcel.writeString(video)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDateBean> = object : Parcelable.Creator<VideoDateBean> {
            override fun createFromParcel(source: Parcel): VideoDateBean = VideoDateBean(source)
            override fun newArray(size: Int): Array<VideoDateBean?> = arrayOfNulls(size)
        }
    }
}
