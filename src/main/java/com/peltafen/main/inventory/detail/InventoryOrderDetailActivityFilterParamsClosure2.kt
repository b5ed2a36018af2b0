package com.peltafen.main.inventory.detail

import com.syvolio.core.data.InventoryDetailFilterData

internal object InventoryOrderDetailActivityFilterParamsClosure2 : () -> InventoryDetailFilterData {
    override fun invoke(): InventoryDetailFilterData {
        return InventoryDetailFilterData()
    }
}
