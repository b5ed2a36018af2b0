/*
 * Lists stock items through its own StoreListHolder, so the constructor's tag reaches every
 * holder. convert only forwards the item to setData.
 */
package com.peltafen.main.stock

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.peltafen.main.data.StockBean

class StoreListAdapter(var tag: String) :
    BaseQuickAdapter<StockBean, StoreListHolder>(R.layout.item_store_list) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): StoreListHolder {
        // The view is inflated without a parent; StoreListHolder.refreshView sets match-parent
        // width and wrap-content height itself.
        val view = View.inflate(mContext, R.layout.item_store_list, null)
        return StoreListHolder(view, tag)
    }

    override fun convert(helper: StoreListHolder, item: StockBean) {
        helper.setData(item)
    }
}
