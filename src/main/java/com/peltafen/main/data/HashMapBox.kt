/*
 * Wraps a nullable String-to-String HashMap so it can travel through an Android Parcel.
 * writeToParcel writes a presence flag, then the entry count, then each key and value in turn, and
 * CREATOR.createFromParcel reads the same values in the same order to rebuild the box.
 */
package com.peltafen.main.data

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

data class HashMapBox(
    var map: HashMap<String, String>? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (map == null) {
            out.writeInt(0)//写0代表null
        } else {
            out.writeInt(1)
            // The count goes before the entries so the reader knows how many pairs follow; for
            // example, {a=1} is written as 1, 1, "a", "1".
            out.writeInt(map!!.size)
            for (p in map!!) {
                out.writeString(p.key)
                out.writeString(p.value)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<HashMapBox> {
        override fun createFromParcel(source: Parcel): HashMapBox {
            var map: HashMap<String, String>?
            if (source.readInt() == 0) {// 读0就为null
                map = null
            } else {
                val mapSize = source.readInt()
                map = HashMap<String, String>(mapSize)
                var i = 0
                while (i < mapSize) {
                    // The key is read before its value to match the write order, and a null string
                    // read here throws at !!.
                    map[source.readString()!!] = source.readString()!!
                    i += 1
                }
            }
            return HashMapBox(map)
        }

        override fun newArray(size: Int): Array<HashMapBox?> {
            return arrayOfNulls(size)
        }
    }
}
