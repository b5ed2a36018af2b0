/*
 * A serializable pair naming a purchase plan by its id and number, both non-null strings.
 */
package com.syvolio.core.data

import java.io.Serializable

data class WarehouseReserveDesc(
    var purchasePlanId: String = "",
    var purchasePlanNo: String = "") : Serializable
