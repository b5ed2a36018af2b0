/*
 * Holds an order node's data with data-class equality and copy. All eighteen properties are
 * mutable non-null Strings, so constructing one requires every value.
 */
package com.syvolio.core.data

data class OrderNodeRequestDTO (
    var gmtCreate: String,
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
    var sort: String
)
