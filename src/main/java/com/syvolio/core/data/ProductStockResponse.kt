/*
 * Holds an integer stock total and a nullable per-storage list; this class does not compute one
 * from the other.
 */
package com.syvolio.core.data

class ProductStockResponse {
    var totalStockNum: Int = 0
    var totalStockList: List<ProductStockInfo>? = null
}
