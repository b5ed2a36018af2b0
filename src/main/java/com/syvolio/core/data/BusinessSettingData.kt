/*
 * Pairs a business setting id and type with an integer status.
 */
package com.syvolio.core.data

data class BusinessSettingData(var id: String, var type: String, var status: Int)
