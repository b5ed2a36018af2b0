/*
 * Carries one inbound storage record's amounts, dates, handling user, provider and status codes as
 * a mutable value holder that Java serialization can pass whole.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Every parameter is non-null and has no default, so each caller must supply all eighteen values.
 */
data class OutboundInStorageOrderDetailBean(

    var discountAmount: Double,

    var inStorageDate: String,

    var inStorageId: String,

    var inStorageNo: String,

    var inStorageNum: String,

    var inStorageUserId: String,

    var inStorageUserName: String,

    var noPayAmount: Double,

    var otherAmount: Double,

    var paidAmount: Double,

    var processProviderId: String,

    var processProviderName: String,

    var realAmount: Double,

    var settleStatus: Int,

    var status: Int,

    var storageId: String,

    var storageName: String,

    var remark: String,


    ) : Serializable
