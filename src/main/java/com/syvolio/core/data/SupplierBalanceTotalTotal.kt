package com.syvolio.core.data

/**
 * 供应商期初数据
 * balanceTotal 期初总额
 * debtTotal 欠款总额
 */
data class SupplierBalanceTotalTotal(var balanceTotal: Double, var debtTotal: Double)
