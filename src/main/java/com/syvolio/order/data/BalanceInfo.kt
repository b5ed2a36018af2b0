/*
 * Holds total and per-order debt and balance amounts as mutable, serializable strings.
 */
package com.syvolio.order.data

import java.io.Serializable

data class BalanceInfo(
    var totalDebt: String,
    var totalBalance: String,
    var orderDebt: String,
    var orderBalance: String

) : Serializable
