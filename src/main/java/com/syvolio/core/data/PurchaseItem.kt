/*
 * Holds one purchased color and size with its quantity and amount, all kept as strings that
 * default to empty, in a Serializable object.
 */
package com.syvolio.core.data

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("ParcelCreator")
data class PurchaseItem(
        /**
         * 颜色名称
         */
        var color: String = "",
        /**
         * 数量，采购数量
         */
        var saleNum: String = "",
        /**
         * 金额
         */
        var saleAmount: String = "",
        /**
         * 尺码名称
         */
        var size: String = ""
): Serializable
