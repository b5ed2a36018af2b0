/*
 * Callbacks for order navigation, paging resets and data refreshes.
 */
package com.syvolio.order.fragment

interface OrderInterface {
    fun jumpGdOrderActivity()
    fun resetPage()
    fun notifyDataChanged()
    fun jumpStoreSelect()
}
