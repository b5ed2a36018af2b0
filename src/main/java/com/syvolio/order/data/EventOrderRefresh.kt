/*
 * Wraps an optional status change result; data is null when none is given.
 */
package com.syvolio.order.data

data class EventOrderRefresh(
    var data: ChangeStatusBean? = null
)
