package com.syvolio.order.data

/**
 * Describe -- 面料外壳列表
 */
data class GoodsProcessPriceDetailShellFabricResponseBean(
    /**创建时间*/
    var gmtCreate: String? = null,
    /**删除时间*/
    var gmtDeleted: String? = null,
    /*产品id*/
    var goodsId: String? = null,
    /**
     * 流程价格id
     */
    var goodsProcessPriceId: String? = null,
    /**
     * id
     */
    var id: String? = null,
    /// 价格
    var price: String? = null,
    /**
     * 流程id
     */
    var processId: String? = null,
    /**
     * 流程名称
     */
    var processName: String? = null,
    /**
     * 备注
     */
    var remark: String? = null,
    /// 是否需要计算
    var isSum: Boolean = false
)
