/*
 * Generic row adapter that writes the storage name for StorehouseBean items.
 */
package com.syvolio.order.allot

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.StorehouseBean
import com.syvolio.order.R

class AllotMakeSearchDataAdapter<T> :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_serch_allot_make) {
    override fun convert(helper: BaseViewHolder?, item: T) {
        // Items of other types leave tv_name showing whatever text the recycled view already held.
        if (item is StorehouseBean)
            helper?.getView<TextView>(R.id.tv_name)?.text = item.storageName
    }
}
