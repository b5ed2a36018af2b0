/*
 * Carries a stock log entry's id and types as a serializable value.
 */
package com.peltafen.main.warehousing

import java.io.Serializable

data class StockLogJumpBean(
    var changeType: Int?,
    var detailType: Int?,
    var id: String?,
): Serializable
