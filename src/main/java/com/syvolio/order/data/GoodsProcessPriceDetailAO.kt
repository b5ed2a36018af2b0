package com.syvolio.order.data

/**
 * 字段                         描述
 * amount                        金额
 * goodsId                       订单货品id
 * goodsProcessPriceId           货品工序价格id
 * id                            货品工序价格明细id
 * needleStyleId                 针型id
 * needleStyleName               针型名称
 * price                         价格
 * processId                     工序id
 * processName                   工序名称
 * providerId                    供应商id
 * remark                        备注
 * usePartId                     使用部位id
 * usePartName                   使用部位名称
 * workDate                      工作日
 * workDateMinute                工作分钟
 */
data class GoodsProcessPriceDetailAO(

        var amount: String,
        var goodsId: String,
        var goodsProcessPriceId: String,
        var id: String,
        var needleStyleId: String,
        var needleStyleName: String,
        var price: String,
        var processId: String,
        var processName: String,
        var providerId: String,
        var remark: String,
        var usePartId: String,
        var usePartName: String,
        var workDate: String,
        var workDateMinute: String

)
