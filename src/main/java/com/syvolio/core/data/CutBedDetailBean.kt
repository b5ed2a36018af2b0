/*
 * One cut-bed record for an order's goods, with its time range, totals, operator, audit timestamps
 * and two detail lists, storable through Java serialization.
 */
package com.syvolio.core.data

import java.io.Serializable

class CutBedDetailBean : Serializable {
    var code: String? = null
    var cutBedDate: String? = null//切床时间
    var cutBedEndDate: String? = null//切床结束时间
    var cutBedStartDate: String? = null//切床开始时间
    /**
     * Totals are kept as strings, not numbers.
     */
    var cutBedTotalNum: String? = null//切床总数
    var cutBedTotalPackage: String? = null//切床总包装
    var cutBedUserId: String? = null//切床人id
    var cutBedUserName: String? = null//切床人name
    /**
     * A nullable Boolean, so an unset value stays distinct from false.
     */
    var orderCutBedIsUpdate: Boolean? = null//是否切过数据

    var gmtCreate: String? = null
    var gmtDeleted: String? = null
    var gmtModified: String? = null
    var goodsCode: String? = null
    var goodsId: String? = null
    var goodsImgs: String? = null
    var goodsName: String? = null
    var goodsTotalNum: String? = null
    var id: String? = null
    var isDeleted: Int? = null

    var orderCode: String? = null
    var orderCustomerOrderNum: String? = null
    var orderId: String? = null
    var orderNodeId: String? = null
    var orderNodeName: String? = null
    /**
     * Paging and query fields sit in the same bean as the record fields.
     */
    var pageNumber: String? = null

    var pageSize: String? = null
    var queryParameters: String? = null
    var remark: String? = null
    var status: Int? = null

    /**
     * Starts as an empty list rather than null, so it can be iterated without a null check; its
     * elements must be Serializable for the whole bean to serialize.
     */
    var orderCutBedDetailList = arrayListOf<OrderCutBedDetailList>()//切床明细
    /**
     * Uses the same element type as orderCutBedDetailList.
     */
    var orderCutBedDetailPackageList = arrayListOf<OrderCutBedDetailList>()//切床包装明细
}
