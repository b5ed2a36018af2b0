package com.syvolio.core.data

import java.io.Serializable

/**
 * 变更状态之后返回余额信息
 */
data class ChangeStatusBean(var backStatus: String, var balanceInfo: BalanceInfo) : Serializable
