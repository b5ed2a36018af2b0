/*
 * Supplier order reference holding only an id, null until assigned.
 */
package com.peltafen.main.data

data class SupplierOrderBean(
    var id: String? = null
)
