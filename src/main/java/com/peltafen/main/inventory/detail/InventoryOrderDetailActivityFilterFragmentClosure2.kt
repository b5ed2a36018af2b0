package com.peltafen.main.inventory.detail

internal object InventoryOrderDetailActivityFilterFragmentClosure2 : () -> InventoryDetailFilterFragment {
    override fun invoke(): InventoryDetailFilterFragment {
        return InventoryDetailFilterFragment()
    }
}
