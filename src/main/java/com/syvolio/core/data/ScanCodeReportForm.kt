/*
 * Holds four mutable nullable strings for a scan report submission and parcels them as four
 * strings in a fixed order. It can be built empty, from all four values, or from a parcel. The
 * parcel constructor reads the strings in the order writeToParcel writes them, so the two must
 * change together.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

class ScanCodeReportForm () : Parcelable {
    /**
     * The property initializers run during this(), before this body runs, so declaring the
     * properties below does not reset the values read here.
     */
    constructor(parcel: Parcel) : this() {
        scanCode = parcel.readString()
        goodsScanOrderId = parcel.readString()
        reportUserId = parcel.readString()
        goodsAttributeId = parcel.readString()
    }

    var scanCode: String? = null
    var goodsScanOrderId: String? = null
    var reportUserId: String? = null
    var goodsAttributeId: String? = null

    constructor(
        scanCode: String?,
        goodsScanOrderId: String?,
        reportUserId: String?,
        goodsAttributeId: String?
    ) : this() {
        this.scanCode = scanCode
        this.goodsScanOrderId = goodsScanOrderId
        this.reportUserId = reportUserId
        this.goodsAttributeId = goodsAttributeId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scanCode)
        parcel.writeString(goodsScanOrderId)
        parcel.writeString(reportUserId)
        parcel.writeString(goodsAttributeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR yields the static CREATOR field that Android expects on a
     * Parcelable class.
     */
    companion object CREATOR : Parcelable.Creator<ScanCodeReportForm> {
        override fun createFromParcel(parcel: Parcel): ScanCodeReportForm {
            return ScanCodeReportForm(parcel)
        }

        override fun newArray(size: Int): Array<ScanCodeReportForm?> {
            return arrayOfNulls(size)
        }
    }

}
