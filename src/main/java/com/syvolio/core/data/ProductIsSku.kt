/*
 * Pairs a scan code with an isSku flag; both constructor arguments are required.
 */
package com.syvolio.core.data

data class ProductIsSku(
    var isSku: Boolean,
    var scanCode: String
)
