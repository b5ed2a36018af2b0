/*
 * Holds one color's stock figures (in transit, in warehouse, 30-day sales, totals) along with size
 * and warehouse name.
 */
package com.peltafen.main.data

/**
 * The list field nests rows of this same shape, so one entry can carry its own breakdown; counts
 * default to 0.
 */
data class ColorStockDetail(
        var color:String?=null,
        var colorId:String?=null,
        var skuId:String?=null,
        var pipelineStockNum:Int=0,//在途库存
        var realStockNum:Int=0,//在仓库存
        var saleNum:Int=0,//30天销量
        var totalStockNum:Int=0,//合计库存
        var afterStockNum:Int=0,
        var size:String?=null,
        var list:ArrayList<ColorStockDetail>?=null,
        var storageName:String?=null,//仓库名
        var isLast:Boolean=false
)
