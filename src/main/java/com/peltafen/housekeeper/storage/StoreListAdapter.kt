/*
 * Creates each stock list row as a StoreListHolder and hands the whole bean to that holder to
 * bind.
 */
package com.peltafen.housekeeper.storage

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.housekeeper.R
import com.peltafen.housekeeper.data.StoreListBean

class StoreListAdapter: BaseQuickAdapter<StoreListBean, StoreListHolder>(R.layout.housekeeper_item_store_list) {
    /**
     * The row is inflated without a parent, so StoreListHolder.refreshView sets the width and
     * height layout params itself.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): StoreListHolder {
        return StoreListHolder(
            View.inflate(
                mContext,
                R.layout.housekeeper_item_store_list,
                null
            )
        )
    }

    override fun convert(holder: StoreListHolder, bean: StoreListBean) {
        holder.setData(bean)
    }

}
