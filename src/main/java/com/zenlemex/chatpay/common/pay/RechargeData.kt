/*
 * Describes one recharge option parsed by Gson and passed between components as a Parcelable.
 * isSelected has no SerializedName and is left out of the parcel.
 */
package com.zenlemex.chatpay.common.pay

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @Desc: 充值项
 */
data class RechargeData(@SerializedName("rmb") // 充值多少rmb
                        var rmb: String? = null,
                        @SerializedName("coin") // 可获得多少币
                        var coin: String? = null,
                        @SerializedName("img") // 充值链接
                        var img: String? = null,
                        @SerializedName("corner") // 角标文本
                        var corner: String? = null,
                        @SerializedName("isFirst") // 是否首冲
                        var isFirst: Boolean = false,
                        var isSelected: Boolean = false,
) : Parcelable {

    /**
     * Field order must match writeToParcel: rmb, coin, img, corner, then isFirst. isSelected is
     * not read, so an unparcelled copy starts unselected.
     */
    constructor(parcel: Parcel) : this(
            rmb = parcel.readString(),
            coin = parcel.readString(),
            img = parcel.readString(),
            corner = parcel.readString(),
            isFirst = parcel.readByte() != 0.toByte(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(rmb)
            writeString(coin)
            writeString(img)
            writeString(corner)
            writeByte(if (isFirst) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeData> = object : Parcelable.Creator<RechargeData> {
            override fun createFromParcel(source: Parcel): RechargeData = RechargeData(source)
            override fun newArray(size: Int): Array<RechargeData?> = arrayOfNulls(size)
        }
    }
}
