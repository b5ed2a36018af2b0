/*
 * Carries one work report record: goods, order, node, reporter and verifier fields plus nested
 * detail and package-code lists, all mutable and non-null.
 */
package com.peltafen.main.data

import java.io.Serializable

/**
 * Java serialization succeeds only if every nested ReportDetail and PackageCodeBean, and the
 * runtime value held in verifyId, are also Serializable.
 */
data class WorkReportBean(
    var goodsCode: String,
    var goodsId: String,
    var goodsImg: String,
    var goodsName: String,
    var id: String,
    var mergeNodeId: String,
    var mergeNodeName: String,
    var orderId: String,
    var orderNodeId: String,
    var orderNum: String,
    var plan: String,
    var isScanReport: Int,
    var providerId: String,
    var realityTotalNum: Int,
    var reportDate: String,
    var reportDetailList: List<ReportDetail>,
    var packageCodeList: List<PackageCodeBean>,
    var reportStatus: Int,
    var reportTotalNum: Int,
    var reportUserId: String,
    var reportUserName: String,
    var verifyId: Any,
    var verifyName: String,
    var isTrash: Int,
    var reportWay: Int,
    var scanReportType: Int,
    var verifyTotalNum: Int,
    var fixBackRemake: String,
    var badReportRemake: String
) : Serializable
