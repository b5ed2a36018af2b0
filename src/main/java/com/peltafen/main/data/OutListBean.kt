/*
 * Holds one record as a plain data class with no logic, and every property has to be passed when
 * it is built because none is nullable or defaulted.
 */
package com.peltafen.main.data

/**
 * Amounts are Strings, so they must be parsed before any arithmetic; only inStorageNum and
 * settleStatus are Int.
 */
data class OutListBean(
    var discountAmount: String,
    var inStorageDate: String,
    var inStorageId: String,
    var inStorageNo: String,
    var inStorageNum: Int,
    var inStorageUserId: String,
    var inStorageUserName: String,
    var noPayAmount: String,
    var otherAmount: String,
    var paidAmount: String,
    var processProviderId: String,
    var processProviderName: String,
    var realAmount: String,
    var settleStatus: Int,
    var status: String,
    var storageId: String,
    var storageName: String
)
