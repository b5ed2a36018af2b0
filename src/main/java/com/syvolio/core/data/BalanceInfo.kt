/*
 * Serializable debt and balance amounts, held as strings, both overall and per order.
 */
package com.syvolio.core.data

import java.io.Serializable

data class BalanceInfo(
    var totalDebt: String,
    var totalBalance: String,
    var orderDebt: String,
    var orderBalance: String
) : Serializable
