/*
 * Gson-mapped record of one friends-list user, with each property read from the JSON key named in
 * its annotation. Only isManualGreet, rid and videoPlayUrl can be changed after creation.
 */
package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

/**
 * rid and videoPlayUrl default to null when a Kotlin constructor call leaves them out.
 */
data class FriendsUserBean(
    @SerializedName("age")
    val age: Int,
    @SerializedName("city")
    val city: String,
    @SerializedName("constellation")
    val constellation: String?,
    @SerializedName("baseInfoLabel")
    val baseInfoLabel: String?,
    @SerializedName("headPic")
    val headPic: String?,
    @SerializedName("isManualGreet")
    var isManualGreet: String?,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("signature")
    val signature: String?,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("isTPAuth")
    val isTPAuth: Boolean,
    @SerializedName("audioLength")
    val audioLength: Int,
    @SerializedName("audioUrl")
    val audioUrl: String,
    @SerializedName("distance")
    val distance: String,
    @SerializedName("isPlaying")
    val isPlaying: Boolean,
    @SerializedName("isModerator")
    val isModerator: Boolean,
    @SerializedName("rid")
    var rid: String? = null,
    @SerializedName("videoPlayUrl")
    var videoPlayUrl: String? = null
) {
    /**
     * Recomputed from isManualGreet on every read. Only the exact string "1" gives true, and null,
     * "0" or any other value gives false.
     */
    val isGreeted: Boolean get() = isManualGreet == "1"
}
