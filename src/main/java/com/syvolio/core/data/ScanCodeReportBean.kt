/*
 * Carries a scan report's nullable fields plus an optional list of detail records, and lets them
 * cross process or component boundaries as a Parcelable. The parcel constructor and writeToParcel
 * must read and write the fields in the same order, or every later value is read from the wrong
 * position. The list is written as a presence marker, a count and each item's own parcel body.
 * CREATOR rebuilds instances through the parcel constructor.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class ScanCodeReportBean(
    val goodsCode: String? = null,
    val goodsScanOrderDetailResponseDTOS: List<GoodsScanOrderDetailResponseDTOS>? = null,
    val goodsScanOrderId: String? = null,
    val orderId: String? = null,
    val orderNum: String? = null,
    val recordNum: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        // a leading 0 marks a null list, otherwise the size and the items follow
        if (parcel.readInt() == 0) null else {
            // The count comes straight after the marker, so an empty list round-trips as an empty
            // list rather than null.
            val size = parcel.readInt()
            ArrayList<GoodsScanOrderDetailResponseDTOS>(size).apply {
                for (i in 0 until size) {
                    // Each item is read with the detail class's creator, so its read order must
                    // match that class's writeToParcel.
                    add(GoodsScanOrderDetailResponseDTOS.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsCode)
        if (goodsScanOrderDetailResponseDTOS == null) {
            parcel.writeInt(0)
        } else {
            // For a two-item list the parcel gets 1, 2 and then both item bodies back to back.
            parcel.writeInt(1)
            parcel.writeInt(goodsScanOrderDetailResponseDTOS.size)
            for (dto in goodsScanOrderDetailResponseDTOS) {
                dto.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(goodsScanOrderId)
        parcel.writeString(orderId)
        parcel.writeString(orderNum)
        parcel.writeString(recordNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanCodeReportBean> {
            override fun createFromParcel(parcel: Parcel): ScanCodeReportBean {
                return ScanCodeReportBean(parcel)
            }

            override fun newArray(size: Int): Array<ScanCodeReportBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
