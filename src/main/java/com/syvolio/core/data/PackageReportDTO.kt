/*
 * Parcelable holder of three optional strings, packed and unpacked by hand: writeToParcel and
 * createFromParcel must keep the same field order, or values land in the wrong properties.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class PackageReportDTO(
    val packageCode: String? = null,
    val packageNumber: String? = null,
    val packageQuantity: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageCode)
        parcel.writeString(packageNumber)
        parcel.writeString(packageQuantity)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this companion through its CREATOR name when rebuilding instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PackageReportDTO> {
        override fun createFromParcel(parcel: Parcel): PackageReportDTO {
            // Null strings written earlier come back as null, which the nullable parameters
            // accept.
            return PackageReportDTO(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PackageReportDTO?> {
            return arrayOfNulls(size)
        }
    }
}
