/*
 * Holds mutable search filters: both lists may stay null, isEnable defaults to 1 and status
 * defaults to -1.
 */
package com.syvolio.core.data

data class StorehouseSearch(var selectClassify: ArrayList<String>? = null,
                            var selectSuppliers: ArrayList<String>? = null,
                            var isEnable: Int = 1,
                            var status: Int = -1)
