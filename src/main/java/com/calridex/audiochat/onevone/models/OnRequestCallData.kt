/*
 * Gson-mapped call request; keys uid, img and type fill these fields, and a missing key leaves
 * null or 0.
 */
package com.calridex.audiochat.onevone.models

import com.google.gson.annotations.SerializedName

class OnRequestCallData {
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("img")
    var img: String? = null
    @SerializedName("type")
    var type: Int = 0
}
