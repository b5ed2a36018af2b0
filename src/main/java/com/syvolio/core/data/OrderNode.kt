/*
 * Holds an id and a name for one node, and writes them to and reads them from an Android Parcel.
 * CREATOR rebuilds the node from the parcel.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class OrderNode(
    val orderNodeId: String? = null,// 通知节点Id
    val orderNodeName: String? = null // 通知节点名
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderNodeId)
        out.writeString(orderNodeName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderNode> = object : Parcelable.Creator<OrderNode> {
            override fun createFromParcel(parcel: Parcel): OrderNode {
                // Reads the id and then the name, matching writeToParcel; swapping the two reads
                // would exchange the fields.
                return OrderNode(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<OrderNode?> {
                return arrayOfNulls(size)
            }
        }

    }
}
