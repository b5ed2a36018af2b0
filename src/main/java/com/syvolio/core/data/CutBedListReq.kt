/*
 * Filters for listing cut-bed records by order, date range, operators and statuses, with paging;
 * every field starts as null.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * 切床
 */
class CutBedListReq :Serializable{
    var orderId: String?=null
    var pageNumber: String?=null
    /**
     * Page number and size are strings, not numbers.
     */
    var pageSize: String?=null
    var cutBedEndDate: String?=null
    var cutBedStartDate: String?=null//切床开始时间
    var queryParameters: String?=null
    /**
     * A null list stays distinct from an empty one.
     */
    var cutBedUserIdList: ArrayList<String>?=null//切床人
    var statusList: ArrayList<String>?=null
}
