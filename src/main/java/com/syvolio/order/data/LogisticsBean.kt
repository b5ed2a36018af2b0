/*
 * Mutable holder of a logistics number, shipper code and company, and an isManual flag.
 */
package com.syvolio.order.data

data class LogisticsBean (var logisticsNo: String, var shipperCode: String,var isManual: Boolean, var shipperCompany: String)
