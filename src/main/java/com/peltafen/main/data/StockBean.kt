package com.peltafen.main.data

import java.io.Serializable

//库存查询
data class StockBean(
    var costPrice: Double = 0.0,
    var dailySaleNum: Int = 0,
    var goodsId: String = "",
    var goodsName: String = "",
    var color: String = "",
    var size: String = "",
    var manufacturerCode: String =  "",
    var picUrl: String = "",      // 存储图片URL，默认值为空字符串
    var picUrlList: ArrayList<String>? = null,// 存储图片URL列表
    var pipelineStockNum: Int = 0, // 管道库存
    var saleNumOf30Days: Int = 0, // 30天销量
    var saleNumOf3Days: Int = 0, // 3天销量
    var saleNumOf7Days: Int = 0, // 7天销量
    var productionWaitWarehoused: Int = 0, // 生产待入库
    var totalStockNum: Int = 0, // 总库存数量
    var realStockNum: Int = 0, // 实际库存数量
    var supplier: String = "", // 供应商
    var supplierId: String = "", // 供应商ID
    var totalCostAmount: Double = 0.0, // 总成本金额
    var totalSaleNum: Int = 0, // 总销量
    var larghezza: String? = "",
    var unitAttributeName: String? = "", // 附属单位属性名
    var unitAttributeId: String? = "", // 附属单位属性ID
    var batch: String? = ""
): Serializable
