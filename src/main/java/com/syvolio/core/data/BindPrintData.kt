/*
 * Holds one printer binding record, turns it into display text and moves it across Parcel
 * boundaries. writeToParcel writes the fields in a fixed order, with presence flags for the
 * nullable ints and the list. Creator reads them back in that same order, so the two must always
 * change together. The display helpers fall back to "- -", or to a lookup in
 * Constants.printTypeList.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable
import com.syvolio.core.utils.Constants

/*
 *  @文件描述:  绑定打印机回显数据
 */
data class BindPrintData(
    var id: String? = null,
    var billTypes: ArrayList<Int?>? = null,
    /**
     * 打印连接类型
     */
    var connectType: Int? = null,
    /**
     * 收银机设备ID
     */
    var machineDeviceId: String? = null,
    /**
     * 打印机设备ID
     */
    var printDeviceId: String? = null,
    /**
     * 打印机名称
     */
    var printDeviceName: String? = null,
    /**
     * 描述
     */
    var remark: String? = null,
    /**
     * 打印机类型
     */
    var printerType: String? = null,
    /**
     * 打印机类型名称
     */
    var printerTypeStr: String? = null
) : Parcelable {

    /**
     * Gives "- -" when printerType is null and prefers a non-empty printerTypeStr. Otherwise it
     * matches printerType against each entry's id as a string; "3" matches the entry whose id is
     * 3, and no match gives "".
     */
    fun getPrintTypeNameStr(): String {
        return if (printerType == null) "- -" else {
            if (printerTypeStr == null || printerTypeStr!!.isEmpty()) {
                // 没有类型名称时按类型ID在打印机类型列表中查找
                val datas = Constants.printTypeList.firstOrNull { it.id.toString() == printerType }
                datas?.name ?: ""
            } else {
                printerTypeStr!!
            }
        }
    }

    fun getRemarkStr(): String {
        // A null or empty remark both show as "- -".
        return if (remark == null || remark!!.isEmpty()) "- -" else remark!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Flag 0 means a null list. Flag 1 is followed by the size, then a flag and value per
        // element, so [5, null] writes 1, 2, 1, 5, 0.
        if (billTypes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(billTypes!!.size)
            billTypes!!.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                }
            }
        }
        // Same flag scheme as the list, so a null connectType survives the round trip.
        if (connectType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(connectType!!)
        }
        parcel.writeString(machineDeviceId)
        parcel.writeString(printDeviceId)
        parcel.writeString(printDeviceName)
        parcel.writeString(remark)
        parcel.writeString(printerType)
        parcel.writeString(printerTypeStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BindPrintData> {
        override fun createFromParcel(parcel: Parcel): BindPrintData {
            // Arguments are positional and read in exact write order; reordering either side
            // shifts every later field.
            return BindPrintData(
                parcel.readString(),
                parcel.readInt().let { flag ->
                    if (flag == 0) null else {
                        (0 until parcel.readInt()).mapTo(ArrayList()) {
                            (if (parcel.readInt() == 0) null else parcel.readInt())
                        }
                    }
                },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BindPrintData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BindPrintData> = Creator()
    }

}
