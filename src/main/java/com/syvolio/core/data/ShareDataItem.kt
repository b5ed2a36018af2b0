/*
 * Pairs an optional key with an optional CharSequence value and parcels both, the key as a plain
 * string and the value through TextUtils so styled text keeps its spans. createFromParcel reads
 * them in that same order.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class ShareDataItem(var key: String?, var value: CharSequence?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareDataItem> = object : Parcelable.Creator<ShareDataItem> {
            override fun createFromParcel(source: Parcel): ShareDataItem {
                return ShareDataItem(source.readString(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<ShareDataItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        // This must stay after the key to match the read order in createFromParcel.
        TextUtils.writeToParcel(value, dest, flags)
    }

}
