/*
 * Binds each StorehouseBean to a row of the storage selection list, putting its storageName in
 * tv_name and showing the iv_select mark only for selected beans.
 */
package com.peltafen.housekeeper.storage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.housekeeper.R
import com.syvolio.core.data.StorehouseBean

class StorageTagAdapter() :
    BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.housekeeper_item_storage_select) {

    override fun convert(holder: BaseViewHolder, bean: StorehouseBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        tvName.text = bean.storageName
        // Both branches set visibility, so a recycled row that was selected before is hidden again
        // when its new bean is not selected.
        if(bean.isSelect){
            ivSelect.visibility = View.VISIBLE
        }else{
            ivSelect.visibility = View.GONE
        }
    }
}
