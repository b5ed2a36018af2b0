/*
 * Describes one order flow record: creator, order and purchase statuses, storage and supplier ids,
 * string amounts, quantity counts and its charge items.
 */
package com.peltafen.main.deliver.bean

import java.io.Serializable

/**
 * Implements Serializable, and isEdit defaults to false when a caller leaves it out.
 */
data class OrderFlowBean(
    val employeeId: String,
    val employeeName: String,
    val gmtCreate: String,
    val goodsAmount: String,
    val id: String,
    val num: Int,
    val orderNo: String,
    val orderStatus: Int,
    val paidAmount: String,
    val purchaseChargeDetailVOList: List<OrderChargeItem>,
    val purchaseStatus: Int,
    val realPurchaseNum: Int,
    val remark: String,
    val storage: String,
    val storageId: String,
    val supplier: String,
    val supplierId: String,
    val tenantId: String,
    val unPurchaseNum: Int,
    val isEdit: Boolean = false,
) : Serializable
