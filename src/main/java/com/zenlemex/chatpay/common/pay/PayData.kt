/*
 * Holds the recharge list and coin balance read from JSON through Gson's SerializedName keys, and
 * moves them between Android components as a Parcelable.
 */
package com.zenlemex.chatpay.common.pay

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @Desc: 充值明细
 */
data class PayData(@SerializedName("rechargeList")
                   var rechargeList: List<RechargeData>? = null, // 充值信息列表
                   @SerializedName("mfCoins")
                   var mfCoins: String? = null, //币

                   ) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them, list first and then mfCoins, so the two
     * must change together.
     */
    constructor(parcel: Parcel) : this(
            rechargeList = parcel.createTypedArrayList(RechargeData.CREATOR),
            mfCoins = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A null list is written as a marker that createTypedArrayList reads back as null.
            writeTypedList(rechargeList)
            writeString(mfCoins)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayData> = object : Parcelable.Creator<PayData> {
            override fun createFromParcel(source: Parcel): PayData = PayData(source)
            override fun newArray(size: Int): Array<PayData?> = arrayOfNulls(size)
        }
    }
}
