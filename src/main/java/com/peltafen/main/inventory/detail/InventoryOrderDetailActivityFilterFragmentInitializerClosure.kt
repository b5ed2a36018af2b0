/*
 * Factory function object that builds a new filter fragment on each call.
 */
package com.peltafen.main.inventory.detail

internal object InventoryOrderDetailActivityFilterFragmentInitializerClosure : () -> InventoryDetailFilterFragment {
    override fun invoke(): InventoryDetailFilterFragment {
        return InventoryDetailFilterFragment()
    }
}
