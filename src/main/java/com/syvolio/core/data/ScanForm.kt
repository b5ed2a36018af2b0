/*
 * Holds a nullable scan type and reporting user id, and parcels them as two strings. The parcel
 * constructor reads them back in the same order writeToParcel writes them.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class ScanForm (
        var scanType: String? = null,
        var reportUserId: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scanType)
        parcel.writeString(reportUserId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanForm> {
        override fun createFromParcel(parcel: Parcel): ScanForm {
            return ScanForm(parcel)
        }

        override fun newArray(size: Int): Array<ScanForm?> {
            return arrayOfNulls(size)
        }
    }

}
