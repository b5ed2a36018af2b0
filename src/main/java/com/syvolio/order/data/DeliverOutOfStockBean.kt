package com.syvolio.order.data

/**
 *@describe：不可发货-商品列表
 */
data class DeliverOutOfStockBean(
    var productId: String = "",
    var productName: String = "",
    var picUrl: String = "",
    var manufacturerCode: String = "",
    var shortNum: Int = 0,//欠货数量
    var shortList: ArrayList<ShortBean>,
    var skuList: ArrayList<ShortBean>,
    //仓库信息列表
    var storageList: ArrayList<String>
)
