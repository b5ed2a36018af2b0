/*
 * Carries one work report for a goods item at an order node, with its SKU rows nested in a mutable
 * list.
 */
package com.peltafen.main.data

import java.io.Serializable

/**
 * Serializable, so each ReportDetail must also be Serializable; verifyId is typed Any and needs a
 * type check before use.
 */
data class WorkReportPieceBean(
    var auditPrice: String,
    var goodsCode: String,
    var goodsId: String,
    var goodsImgs: String,
    var goodsName: String,
    var nodeName: String,
    var mergeNodeId: String,
    var mergeNodeName: String,
    var workerLoadGoodsSkuResponseDTOList: MutableList<ReportDetail>,
    var orderId: String,
    var orderNodeId: String,
    var orderNum: String,
    var plan: String,
    var isScanReport: Int,
    var providerId: String,
    var reportDate: String,
    var reportStatus: Int,
    var reportUserId: String,
    var reportUserName: String,
    var verifyId: Any,
    var verifyName: String,
    var isTrash: Int,
    var reportWay: Int,
    var scanReportType: Int
) : Serializable
