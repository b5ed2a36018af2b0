/*
 * Shows inventory manager rows by handing each item to InventoryManagerHolder.setData. The adapter
 * creates that holder type itself, so convert receives it instead of a plain holder.
 */
package com.peltafen.main.inventory.manager

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.syvolio.core.data.InventoryManagerBean

class InventoryManagerAdapter : BaseQuickAdapter<InventoryManagerBean, InventoryManagerHolder>(R.layout.item_inventory_manager) {
    override fun convert(helper: InventoryManagerHolder, item: InventoryManagerBean) {
        helper.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): InventoryManagerHolder {
        // With a null parent, the layout_* attributes on the root of the inflated XML are not
        // applied to the row.
        val view = View.inflate(mContext, R.layout.item_inventory_manager, null)
        return InventoryManagerHolder(view)
    }
}
