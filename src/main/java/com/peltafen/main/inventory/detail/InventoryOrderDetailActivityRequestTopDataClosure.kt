/*
 * Singleton function object that accepts an InventoryManagerBean and does nothing when invoked.
 */
package com.peltafen.main.inventory.detail

import com.syvolio.core.data.InventoryManagerBean

internal object InventoryOrderDetailActivityRequestTopDataClosure : (InventoryManagerBean) -> Unit {
    override fun invoke(bean: InventoryManagerBean) {
    }
}
