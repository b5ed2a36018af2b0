/*
 * Adapter for the function cells inside one home module. It creates a HomeFuntionHolder for each
 * cell and, on bind, passes the stored scan import count and the item to that holder.
 */
package com.peltafen.main.home

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.syvolio.core.data.HomeFunctionBean

class HomeItemAdapter : BaseQuickAdapter<HomeFunctionBean, HomeFuntionHolder>(R.layout.item_home_function, null) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): HomeFuntionHolder {
        // Inflated without a parent, so no layout params come from the parent;
        // HomeFuntionHolder.refreshView sets its own square params.
        val view = View.inflate(mContext, R.layout.item_home_function, null)
        return HomeFuntionHolder(view)
    }

    private var scanImportNum = 0

    override fun convert(helper: HomeFuntionHolder, item: HomeFunctionBean) {
        // The count is handed over before setData, so it is already in the holder when the item is
        // set.
        helper.setScanImportNum(scanImportNum)
        helper.setData(item)
    }

    fun setScanImportNum(scanImportNum: Int) {
        this.scanImportNum = scanImportNum
    }
}
