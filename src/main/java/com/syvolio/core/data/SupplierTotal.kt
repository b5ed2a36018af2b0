/*
 * Carries a total amount and a total count, both kept as strings.
 */
package com.syvolio.core.data

data class SupplierTotal(var totalAmount: String = "", var totalNum: String = "")
