package com.peltafen.housekeeper.data

import java.io.Serializable

//库存交易列表
data class StoreListBean(
        var costPrice: Double = 0.0, //进货价
        var dailySaleNum: Int = 0, //日均出货
        var goodsId: String = "", //商品 ID
        var goodsName: String = "", //商品名称
        var manufacturerCode: String = "", //条码
        var picUrl: String = "", //商品主图
        var pipelineStockNum: Int = 0, //管道库存数量
        var saleNumOf30Days: Int = 0, //近 30 天出货
        var saleNumOf3Days: Int = 0, //近 3 天出货
        var saleNumOf7Days: Int = 0, //近 7 天出货
        var totalStockNum: Int = 0, //总库存
        var supplier: String = "", //供应商名称
        var supplierId: String = "", //供应商 Id
        var totalCostAmount: Double = 0.0, //库存金额
        var totalSaleNum: Int = 0 //累计出货
) : Serializable
