/*
 * Holds the date range, paging and search filters for an order log query.
 */
package com.syvolio.order.form

import java.io.Serializable

/**
 * Serializable lets a form be put into a Bundle. Every filter defaults to null, and pageSize
 * defaults to 20.
 */
data class OrderLogForm(
    var startTime:String?=null,
    var endTime:String?=null,
    var pageNo:Int?=null,
    var pageSize:Int=20,
    var searchParam:String?=null,
    var searchWord:String?=null,
    var searchKey:String?=null,
    var inStorageId:String?=null,
    var outStorageId:String?=null,
    var purchaseType:String?=null,
    var orderType:String?=null,
):Serializable
