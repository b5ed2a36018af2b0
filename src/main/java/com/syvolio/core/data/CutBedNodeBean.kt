package com.syvolio.core.data

import java.io.Serializable

/**
 * 裁床节点信息
 */
data class CutBedNodeBean(
    var id: String,
    var lastReportDate: String,
    var nodeId: String,
    var nodeName: String,
    var nodeReportSum: String,
    var nodeType: String,
    var orderId: String,
    var plan: String,
    var previousNodeId: String,
    var price: String,
    var providerId: String,
    var queryPrevious: String,
    var reminderDays: String,
    var reminderId: String,
    var reminderName: String,
    var reportType: String,
    var sort: String,
    var isSelect: Boolean = false,
):Serializable
