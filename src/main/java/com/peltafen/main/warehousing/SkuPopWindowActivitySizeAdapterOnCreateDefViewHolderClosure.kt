/*
 * When a quantity changes in the size adapter, recomputes the per-colour totals for the SKU at the
 * adapter's current position, passing the adapter data and the tab at that same position.
 */
package com.peltafen.main.warehousing

internal class SkuPopWindowActivitySizeAdapterOnCreateDefViewHolderClosure(private val activity: SkuPopWindowActivity, private val sizeAdapter: SkuPopWindowActivity.SizeAdapter) : SimpleOnCartItemChangedListener() {
    override fun onNumChanged() {
        super.onNumChanged()
        val stock = sizeAdapter.skulist[sizeAdapter.position]
        val data = sizeAdapter.data
        activity.computeEachColorNum(stock, data, sizeAdapter.mTablayout.getTabAt(sizeAdapter.position))

    }
}
