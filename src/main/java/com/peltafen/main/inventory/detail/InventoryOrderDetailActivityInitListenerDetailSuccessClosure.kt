/*
 * Callback that receives the loaded order bean, ignores it, and tells the activity to show its
 * detail dialog.
 */
package com.peltafen.main.inventory.detail

import com.syvolio.core.data.InventoryManagerBean

internal class InventoryOrderDetailActivityInitListenerDetailSuccessClosure(private val activity: InventoryOrderDetailActivity) :
    (InventoryManagerBean) -> Unit {
    override fun invoke(bean: InventoryManagerBean) {
        activity.showDetailDialog()
    }
}
