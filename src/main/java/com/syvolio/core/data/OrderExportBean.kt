/*
 * Holds download and preview links, titles, an optional portrait flag and a local download path,
 * and copies them into and back out of an Android Parcel. writeToParcel writes the fields in one
 * fixed order and CREATOR reads them back in that same order, so the two must change together.
 */
package com.syvolio.core.data

import android.os.Parcel
import android.os.Parcelable

data class OrderExportBean(
    var downloadUrl: String? = null,// 下载链接
    var previewUrl: String? = null,// 预览链接
    var titleName: String? = null,// 标题名称
    var wxTitle: String? = null,// 微信名称
    var orientationPortrait: Boolean? = null,// 是否竖屏
    var downloadPath: String? = null// 下载本地路径
) : Parcelable {
    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the four strings, then the orientation flag, then downloadPath, the order
     * createFromParcel expects.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(this@OrderExportBean.downloadUrl)
            writeString(this@OrderExportBean.previewUrl)
            writeString(this@OrderExportBean.titleName)
            writeString(this@OrderExportBean.wxTitle)
            // A null flag is written alone; otherwise a presence flag precedes the value
            if (this@OrderExportBean.orientationPortrait == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A non-null true is written as 1 then 1, and false as 1 then 0.
                writeInt(if (this@OrderExportBean.orientationPortrait == true) 1 else 0)
            }
            writeString(this@OrderExportBean.downloadPath)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderExportBean> = object : Parcelable.Creator<OrderExportBean> {
            override fun createFromParcel(parcel: Parcel): OrderExportBean {
                // The fifth argument reads the presence int first and only reads the value int
                // when it is non-zero, which restores null, true or false.
                return OrderExportBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            // Returns a null-filled array for the framework to fill.
            override fun newArray(size: Int): Array<OrderExportBean?> {
                return arrayOfNulls(size)
            }
        }

    }
}
