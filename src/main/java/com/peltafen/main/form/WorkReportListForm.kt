/*
 * Work report list filters; isTrash starts as "0" while status, dates, provider, reporter, merge
 * node and paging stay null until set.
 */
package com.peltafen.main.form

class WorkReportListForm {
    //是否删除
    var isTrash: String = "0"
    //汇报状态
    var reportStatus: String? = null
    var reportStartDate: String? = null
    var reportEndDate: String? = null
    var providerId: String? = null
    var queryParameters: String? = null
    var reportUserId: String? = null
    var reportUserName: String? = null
    var mergeNodeId: String? = null
    var pageNumber: String? = null
    var pageSize: String? = null
}
