/*
 * Shows a list of MaterialStockBean items as rows of the material store layout. It builds each row
 * holder itself so that the adapter's tag reaches every holder, and convert passes each bean to
 * that holder.
 */
package com.peltafen.main.stock

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.peltafen.main.data.MaterialStockBean

class MaterialStoreListAdapter(val tag:String) :
    BaseQuickAdapter<MaterialStockBean, MaterialStoreListHolder>(R.layout.item_material_store_list) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MaterialStoreListHolder {
        // The row is inflated with no parent, so it gets no layout params here, and the holder
        // sets a full-width size itself when it refreshes.
        return MaterialStoreListHolder(View.inflate(mContext, R.layout.item_material_store_list, null),tag)
    }
    override fun convert(holder: MaterialStoreListHolder, bean: MaterialStockBean) {
        holder.setData(bean)
    }
}
