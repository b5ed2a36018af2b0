/*
 * Holds one bill order record: creation time, order number, sold and returned counts, amounts per
 * payment kind, and one good's details, all mutable with empty or zero defaults.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Amounts are kept as text, so any sum must parse them first; saleAmount, realAmount and the goods
 * text fields may be null.
 */
data class BillOrderItem(
        var gmtCreate: String = "",//创建时间
        var orderNo: String = "",
        var saleNum: Int = 0,//件数
        var refundNum: Int = 0,//退货件数
        var totalNumStr: String = "",
        var saleAmount: String? = null,//实收(元)
        var realAmount: String? = null,//应收(元)
        var paidAmount: String = "",//支付金额(元)
        var integralAmount: String = "",//积分支付(元)
        var storedValueAmount: String = "",//储值支付(元)
        var settleWayNames: String = "",//支付方式，可能有多种方式
        var isSpecialFee: Boolean = false,//是否特批
        var goodsData: String = "",
        var manufacturerCode: String? = "",// 厂商货号
        var goodsName: String? = "",// 货品名称
        var color: String? = "",//颜色
        var size: String? = "",//尺码
        var unitPrice: String = "",//零售价格
        var transMoney: String = "",//折扣
        var numStr: String = "",
        var num: Int = 0):Serializable
