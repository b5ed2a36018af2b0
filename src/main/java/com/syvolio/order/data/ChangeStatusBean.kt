/*
 * Pairs a status string with balance details; both fields are required.
 */
package com.syvolio.order.data

import java.io.Serializable

data class ChangeStatusBean(
    var backStatus: String,
    var balanceInfo: BalanceInfo,
) : Serializable
