/*
 * Holds one warehouse's stock counts for a goods id; every count is a non-null Int starting at
 * zero.
 */
package com.peltafen.main.data

data class StockDetailBean(
    var goodsId: String? = null,
    //仓库id
    var storageId: String? = null,
    //仓库名
    var storageName: String? = null,

    //采购在途
    var pipelineStockNum: Int = 0,
    //实际库存
    var realStockNum: Int = 0,
    //销售占用
    var saleNum: Int = 0,

    //总库存
    var totalStockNum: Int = 0,
)
