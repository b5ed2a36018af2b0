package com.peltafen.main.inventory.detail

internal class InventoryOrderDetailActivityInitListenerClosure6x1(private val activity: InventoryOrderDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.requestChangeStatus(0)
    }
}
