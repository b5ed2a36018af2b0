/*
 * Parcelable record of one scan-order detail line with color, size, node and reporter fields plus
 * two optional nested lists. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must change together.
 * Each list is written as a flag (0 for null, 1 otherwise), then its size, then each element
 * through the element's own writeToParcel; the reader rebuilds the elements through that type's
 * CREATOR.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class GoodsScanOrderDetailResponseDTOS(
    // 条码类型
    val codeType: String? = null,
    // 颜色ID
    val colorId: String? = null,
    // 颜色
    val colour: String? = null,
    // 货品属性ID
    val goodsAttributeId: String? = null,
    // 货品扫码单主键ID
    var goodsScanOrderId: String? = null,
    // ID
    val id: String? = null,
    // 订单节点ID
    val orderNodeId: String? = null,
    var orderNodeIdList: ArrayList<OrderNode>? = null,
    // 订单节点
    val orderNodeName: String? = null,
    // 多款包装尺码配比
    val packageReportDTOList: List<PackageReportDTO>? = null,
    // 总报工数 单款的情况该值为该床总报工数
    val reportNum: String? = null,
    // 报工员ID
    val reportUserId: String? = null,
    // 报工员姓名
    val reportUserName: String? = null,
    // 尺码
    val size: String? = null,
    // 尺码ID
    val sizeId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings go through writeString, which keeps nulls, so only the two lists need explicit null
     * markers.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeType)
        parcel.writeString(colorId)
        parcel.writeString(colour)
        parcel.writeString(goodsAttributeId)
        parcel.writeString(goodsScanOrderId)
        parcel.writeString(id)
        parcel.writeString(orderNodeId)
        // Copied to a local because the property is a var, which lets Kotlin smart-cast it to
        // non-null inside the else branch.
        val orderNodeIdList = this.orderNodeIdList
        if (orderNodeIdList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: a two-node list writes 1, 2, then both nodes; a null list writes only 0,
            // and an empty list writes 1, 0.
            parcel.writeInt(orderNodeIdList.size)
            orderNodeIdList.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        parcel.writeString(orderNodeName)
        if (packageReportDTOList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(packageReportDTOList.size)
            packageReportDTOList.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        parcel.writeString(reportNum)
        parcel.writeString(reportUserId)
        parcel.writeString(reportUserName)
        parcel.writeString(size)
        parcel.writeString(sizeId)
    }

    companion object CREATOR : Parcelable.Creator<GoodsScanOrderDetailResponseDTOS> {
        override fun createFromParcel(parcel: Parcel): GoodsScanOrderDetailResponseDTOS {

            // Arguments are positional, so their order must mirror writeToParcel exactly; each
            // readString or readInt consumes the next value, and a mismatch shifts every later
            // field.
            return GoodsScanOrderDetailResponseDTOS(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0)  null else ArrayList<OrderNode>().also { list->
                    repeat(parcel.readInt()) {
                        list.add(OrderNode.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0)  null else ArrayList<PackageReportDTO>().also { list->
                    repeat(parcel.readInt()) {
                        list.add(PackageReportDTO.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<GoodsScanOrderDetailResponseDTOS?> {
            return arrayOfNulls(size)
        }
    }
}
