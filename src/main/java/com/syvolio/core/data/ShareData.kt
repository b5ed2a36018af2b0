/*
 * Holds a share's optional type, title, path and optional item list and sends it through an
 * Android Parcel. writeToParcel puts a 0/1 flag before each nullable part and CREATOR reads the
 * same fields back in the same order, so the two must change together. Each item is written and
 * read by ShareDataItem itself.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class ShareData(
    var type: Int?,
    var title: String,
    var path: String,
    var datas: MutableList<ShareDataItem>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareData> = object : Parcelable.Creator<ShareData> {
            override fun createFromParcel(source: Parcel): ShareData {
                return ShareData(
                    // a leading 0/1 flag marks whether the type follows
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    if (source.readInt() != 0) {
                        // The size is written just after the flag, so the list is sized in advance
                        // and exactly that many items are read; for example, size 2 reads two
                        // items.
                        val size = source.readInt()
                        ArrayList<ShareDataItem>(size).apply {
                            (0 until size).forEach {
                                add(ShareDataItem.CREATOR.createFromParcel(source))
                            }
                        }
                    } else null)
            }

            override fun newArray(size: Int): Array<ShareData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order matches the read: type flag and type, title, path, datas flag, size, then
        // items. A null type writes only 0.
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(type!!)
        }
        // title and path are non-null properties, which is why createFromParcel can assert them
        // with !!.
        dest.writeString(title)
        dest.writeString(path)

        if (datas == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // An empty list writes 1 and then 0, so it comes back as an empty list, not null.
            dest.writeInt(datas!!.size)
            datas!!.forEach { item ->
                item.writeToParcel(dest, flags)
            }
        }
    }

}
