/*
 * Bundles the report process list and report user list into one mutable object.
 */
package com.peltafen.main.data

data class WorkReportSearchBean(
    var reportProcessList: MutableList<ReportProcess>,
    var reportUserList: MutableList<ReportUser>
)
