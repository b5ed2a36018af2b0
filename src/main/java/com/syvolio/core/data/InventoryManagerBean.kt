/*
 * Holds one stock-count record with its storage, people, times, status and counts, and derives its
 * count type from takeStockType, where only the exact string "1" means a partial count.
 */
package com.syvolio.core.data

/**
 * 盘点单列表
 */
data class InventoryManagerBean(
    var storageId: String? = null,
    var storageName: String? = null,
    var creatorName: String? = null,
    var endTime: String? = null,
    var startTime: String? = null,
    var status: Int = 0,
    var takeStockCount: Int = 0,
    var originalCount: Int = 0,
    var diffLossCount: Int = 0,
    var diffSurplusCount: Int = 0,
    var takeStockNo: String? = null,
    var statusValue: String? = null,
    var id: String? = null,
    var terminatorName: String? = null,
    /**
     * 盘点类型标识(1为部分盘点)
     */
    var takeStockType: String? = null,
    /**
     * 盘点类型值
     */
    var takeStockTypeValue: String? = "",
    var clearStockNum: Int = 0
) {
    /**
     * Returns "部分盘点" (partial count) only when takeStockType equals "1"; null or any other value
     * gives "全部盘点" (full count). takeStockTypeValue is never read.
     */
    fun getStockTypeValue(): String {
        return if (takeStockType == "1") "部分盘点" else "全部盘点"
    }

    /**
     * Uses the same test as getStockTypeValue, so both always agree; null gives false.
     */
    fun isPartInventory(): Boolean = takeStockType == "1"
}
