/*
 * Holds one delivery record of an order, with receiver address, store, employee, creator, courier
 * and tracking fields, status flags and an optional product list. Text defaults to empty and
 * numbers to zero, so only that list can be null.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * As a data class it derives equals, hashCode, toString and copy from every property here, and
 * copy is shallow, so a copy shares deliverDetailList.
 */
data class OrderDeliverDetailBean(
    var address: String = "",
    var addressId: String = "",
    var area: String = "",
    var city: String = "",
    var customerId: String = "",
    var customerName: String = "",
    var deliverNo: String = "",
    var deliverStatus: Int = 0,
    var employeeId: String = "",
    var employeeName: String = "",
    var gmtCreate: String = "",
    var id: String = "",
    var num: Int = 0,
    var orderId: String = "",
    var orderNo: String = "",
    var phone: String = "",
    var province: String = "",
    var receiver: String = "",
    var remark: String = "",
    var expressName: String = "",
    var expressNo: String = "",
    var isTrash: Boolean = false,
    var isClose: Boolean = false,
    var storeId: String = "",
    var storeName: String = "",
    var creatorName: String = "",
    var creatorId: String = "",
    var deliverDetailList: ArrayList<ProductBeanNew>? = null
) : Serializable
