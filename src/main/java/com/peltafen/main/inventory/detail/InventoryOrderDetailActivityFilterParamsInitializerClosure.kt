/*
 * Factory function object that returns a fresh InventoryDetailFilterData with its default values
 * on every call.
 */
package com.peltafen.main.inventory.detail

import com.syvolio.core.data.InventoryDetailFilterData

internal object InventoryOrderDetailActivityFilterParamsInitializerClosure : () -> InventoryDetailFilterData {
    override fun invoke(): InventoryDetailFilterData {
        return InventoryDetailFilterData()
    }
}
