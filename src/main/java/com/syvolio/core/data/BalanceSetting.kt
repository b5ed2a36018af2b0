/*
 * Mutable balance held as nullable text, with three flags defaulting false.
 */
package com.syvolio.core.data

data class BalanceSetting(var balance: String? = null, var isEnable: Boolean = false, var isShare: Boolean = false, var isDefault: Boolean = false)
