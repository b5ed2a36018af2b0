/*
 * Holds nullable counters, most of them strings and only indexTaskNum an Int; each defaults to
 * empty or 0 instead of null.
 */
package com.peltafen.main.data

class HomeDataBean {
    var waitForStorageTotalNum: String? = ""
    var waitMaterialPurchaseTotalNum: String? = ""
    var indexTaskNum: Int? = 0
    var produceOrderSameDayNum: String? = ""
    var goodsSameDayNum: String? = ""
    var inReceiptSameDayNum: String? = ""
    var goodsOutSameDayNum: String? = ""
}
