/*
 * Binds each StorehouseBean to an item_shop_manager row, showing its storage name, a default label
 * and a disabled marker.
 */
package com.peltafen.main.more.manager.storehouse

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.StorehouseBean

class StoreManagerAdapter :
        BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.item_shop_manager) {
    override fun convert(holder: BaseViewHolder, bean: StorehouseBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvDefault = holder.getView<TextView>(R.id.tv_default)
        tvName.text = bean.storageName
        // Clearing the text for non-default items keeps a recycled row from still showing an
        // earlier item's label.
        if (bean.isDefault) tvDefault.text = "默认" else tvDefault.text = ""
        // tv_dis appears only for storehouses that are not enabled.
        holder.setGone(R.id.tv_dis, !bean.isEnable)
    }
}
