/*
 * Callback that asks the activity to change the stock-take order's status to 0.
 */
package com.peltafen.main.inventory.detail

internal class InventoryOrderDetailActivityInitListenerCancelConfirmClosure(private val activity: InventoryOrderDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.requestChangeStatus(0)
    }
}
