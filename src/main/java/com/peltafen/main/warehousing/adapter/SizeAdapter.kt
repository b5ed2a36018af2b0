/*
 * Lists the SizeStock entries for one tab, building every row as a SkuProductDetailHolder instead
 * of the library's default holder. The constructor binds the adapter to one index, which is used
 * both in skulist and in the TabLayout. Whenever a row reports a quantity change, that
 * SkuProductStock, the adapter's current size list and the matching tab go to the ColorChangeBack
 * callback. The type and activity values are only passed on to each holder.
 */
package com.peltafen.main.warehousing.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.peltafen.main.R
import com.peltafen.main.warehousing.SimpleOnCartItemChangedListener
import com.peltafen.main.warehousing.SkuProductDetailHolder
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuProductStock

class SizeAdapter(
    val skulist: List<SkuProductStock>,
    val mTablayout: TabLayout,
    val position: Int,
    var changeBack: ColorChangeBack,
    var type:Int,
    val activity: Activity
) :
    BaseQuickAdapter<SizeStock?, BaseViewHolder?>(R.layout.item_product_detail_sku) {
    override fun convert(helper: BaseViewHolder?, item: SizeStock?) {
        // Rows are filled only when the holder is the custom type, which onCreateDefViewHolder
        // below always creates.
        if (helper!=null &&helper is SkuProductDetailHolder){
            helper.setData(item)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val mHolder = SkuProductDetailHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_product_detail_sku,
                parent,
                false
            ),type,activity
        )
        mHolder.setOnCartItemChangedListener(object : SimpleOnCartItemChangedListener() {
            override fun onNumChanged() {
                super.onNumChanged()
                // This hands over data, the adapter's whole current list rather than the edited
                // row. position must index skulist; getTabAt returns null when no tab exists at
                // that index.
                changeBack.changeBack(skulist[position], data, mTablayout.getTabAt(position))
            }
        })
        return mHolder
    }

    interface ColorChangeBack {
        fun changeBack(cb: SkuProductStock?, sizeList: List<SizeStock?>, tabAt: TabLayout.Tab?)
    }
}
