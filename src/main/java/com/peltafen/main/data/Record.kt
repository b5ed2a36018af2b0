package com.peltafen.main.data

data class Record(
    val amount: Double,// 进货成本
    val cancelAmount: Double,// 作废金额，正数
    val discountAmount: Double,// 优惠金额
    val employeeId: String,
    val employeeName: String,
    val id: String,
    val inNum: Int,// 入库数量
    val num: Int,// 商品数量
    val otherAmount: Double,// 其他费用
    val paidAmount: Double,// 实际支付金额
    val purchaseStatus: Any,// 采购单状态
    val realAmount: Double,// 实际金额=进货成本+其他-优惠
    val refundNum: Int,// 退货数量
    val settleStatus: Int,// 结算状态
    val sourceCreateTime: String,
    val sourceId: String,
    val sourceNo: String,
    val sourceType: Int,// 来源类型
    val storage: String,// 仓库
    val supplier: String,// 供应商名称
    val supplierId: String,
    val tenantId: String,
    val unclearAmount: Double,
    val goodsType: Int, //1商品2服务
)
