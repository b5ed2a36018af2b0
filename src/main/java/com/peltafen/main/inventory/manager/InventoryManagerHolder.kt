/*
 * Fills one inventory-count row from an InventoryManagerBean. Views are reached through Kotlin
 * synthetic properties on containerView, cached in a SparseArray. Profit and loss figures show
 * only when nonzero and the user holds the profit/loss permission, and status picks which status
 * images and the terminator name are visible.
 */
package com.peltafen.main.inventory.manager

import android.view.View

import com.peltafen.common.base.BaseHolder
import com.syvolio.core.RolePermission
import com.syvolio.core.data.InventoryManagerBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_inventory_manager.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class InventoryManagerHolder(view: View, override val containerView: View?= view) :BaseHolder<InventoryManagerBean>(view),
    LayoutContainer {
    override fun refreshView(data: InventoryManagerBean) {
        super.refreshView(data)
        tv_name.text = data.storageName
        tv_code.text = data.takeStockNo
        tv_creator.text = data.creatorName
        tv_end_person.text = data.terminatorName
        tv_total.text = data.takeStockCount.toString()

        // The end time and its separator are appended only when the end time is non-blank;
        // otherwise just the start time shows.
        tv_time.text = "${data.startTime}${if (data.endTime.isNullOrBlank()) "" else "至"+data.endTime}"
        tv_type.text = data.takeStockTypeValue

        // Counts are shown as absolute values through MpsUtils.abs on their string form, so the
        // sign is carried by which view shows, not by the text.
        if (data.diffSurplusCount != 0){
            tv_profit.visibility = View.VISIBLE
            tv_profit.text = MpsUtils.abs(data.diffSurplusCount.toString())
        }else{
            tv_profit.visibility = View.GONE
        }

        if (data.diffLossCount != 0){
            tv_loss.visibility = View.VISIBLE
            tv_loss.text = MpsUtils.abs(data.diffLossCount.toString())
        }else{
            tv_loss.visibility = View.GONE
        }

        // Runs after the nonzero checks, so without this permission both views are hidden whatever
        // the counts are.
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_PROFIT_LOSS)){
            tv_loss.visibility = View.GONE
            tv_profit.visibility = View.GONE
        }

        // A status other than 0, 1 or 2 changes none of these three views, leaving whatever
        // visibility they already had.
        when(data.status) {
            0 -> {
                iv_bg.visibility = View.VISIBLE
                iv_status.visibility = View.GONE
                tv_end_person.visibility = View.GONE
            }
            1 -> {
                iv_bg.visibility = View.GONE
                iv_status.visibility = View.VISIBLE
                tv_end_person.visibility = View.GONE
            }
            2 ->{
                iv_bg.visibility = View.GONE
                iv_status.visibility = View.GONE
                tv_end_person.visibility = View.VISIBLE
            }
        }

        tv_status.text = data.statusValue
    }
}
