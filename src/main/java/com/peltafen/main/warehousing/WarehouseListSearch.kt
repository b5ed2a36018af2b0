/*
 * Mutable filter values for the warehouse order list. They cover order number and time ranges plus
 * store, employee, type, status, settlement, supplier, source-type and storage filters. Each
 * string defaults to empty, and isEdited defaults to null.
 */
package com.peltafen.main.warehousing

data class WarehouseListSearch constructor(
        var isEdited: Boolean? = null,
        var startOrderNo: String = "",
        var endOrderNo: String = "",
        var startTime: String = "",
        var endTime: String = "",
        var storeId: String = "",
        var employeeId: String = "",
        var type: String = "",
        var status: String = "",
        var settleWays: String = "",
        var supplierId: String = "",
        var settleStatus: String = "",
        var purchaseSourceType: String = "",
        var storageId: String = ""
)
