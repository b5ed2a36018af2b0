/*
 * Bundles an optional ScanForm with optional scan code data so both travel in one Parcelable. Each
 * part is written as an int marker and then, only when it is present, the part's own parcel body.
 * Reading consumes the markers in the same order.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class ScanReportParameter(
    var scanForm: ScanForm? = null,
    var scanCodeData: ScanCodeReportBean? = null
) : Parcelable {
    /**
     * A 0 marker yields null and no body is read; any other value makes the matching creator read
     * that part's body.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ScanForm.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else ScanCodeReportBean.CREATOR.createFromParcel(
            parcel
        )
    ) {
    }

    /**
     * With both parts absent the parcel holds only 0 and 0, with nothing between them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (scanForm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            scanForm?.writeToParcel(parcel, flags)
        }
        if (scanCodeData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            scanCodeData?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanReportParameter> {
        override fun createFromParcel(parcel: Parcel): ScanReportParameter {
            return ScanReportParameter(parcel)
        }

        override fun newArray(size: Int): Array<ScanReportParameter?> {
            return arrayOfNulls(size)
        }
    }

}
