/*
 * Carries one order node's record as nullable strings, every one defaulting to null, and
 * implements Parcelable so an instance can be written to a Parcel; isSelect is the only mutable
 * field.
 */
package com.syvolio.core.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ListOrderNodeIdBean(
    val collaborateMode: String? = null,
    val cuttingBedWarning: String? = null,
    val gmtCreate: String? = null,
    val gmtDeleted: String? = null,
    val gmtModified: String? = null,
    val id: String? = null,
    val isDeleted: String? = null,
    val lastReportDate: String? = null,
    val nodeId: String? = null,
    val nodeName: String? = null,
    val nodeReportNum: String? = null,
    val nodeType: String? = null,
    val orderId: String? = null,
    val plan: String? = null,
    val previousNodeId: String? = null,
    val price: String? = null,
    val processProviderId: String? = null,
    val processProviderName: String? = null,
    val providerId: String? = null,
    val queryPrevious: String? = null,
    val reminderDays: String? = null,
    val reminderId: String? = null,
    val reminderName: String? = null,
    val reportType: String? = null,
    val sort: String? = null,
    var isSelect: Boolean = false
) : Parcelable
