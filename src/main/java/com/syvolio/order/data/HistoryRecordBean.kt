/*
 * Serializable, immutable record of one goods entry at a store, with quantity, two prices and
 * creation time.
 */
package com.syvolio.order.data

import java.io.Serializable

data class HistoryRecordBean(
    val defaultPrice: Double,
    val gmtCreate: String,
    val goodsId: String,
    val num: Int,
    val storeId: String,
    val storeName: String,
    val unitPrice: Double,
):Serializable {
}
