/*
 * Groups a SKU's code, color, size and shortNum with per-storage entries.
 */
package com.syvolio.order.data

import java.util.ArrayList

/**
 * Each instance built with the default list gets its own empty ArrayList.
 */
data class ShortBean(
    var skuId: String = "",
    var color: String = "",
    var shortNum: Int = 0,
    var skuCode: String = "",
    var size: String = "",
    var list: ArrayList<StorageShortBean> = ArrayList()
)
