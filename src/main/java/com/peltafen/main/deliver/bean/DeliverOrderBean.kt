/*
 * Holds one deliver-order record as immutable, non-null fields that mix order counts with delivery
 * details such as deliverNo and expressNo.
 */
package com.peltafen.main.deliver.bean

/**
 * As a data class, its equals and hashCode compare all 22 fields.
 */
data class DeliverOrderBean(
    val customerId: String,
    val customerName: String,
    val deliverNum: Int,
    val deliverStatus: String,
    val employeeId: String,
    val employeeName: String,
    val gmtCreate: String,
    val id: String,
    val lastDeliverTime: String,
    val orderNo: String,
    val remark: String,
    val saleNum: Int,
    val storeId: String,
    val storeName: String,

    val deliverGmtCreate: String,
    val deliverNo: String,
    val expressNo: String,
    val orderGmtCreate: String,
    val orderId: String,
    val unDeliverNum: Int,
    val num: Int,
    val creatorName: String,
)
