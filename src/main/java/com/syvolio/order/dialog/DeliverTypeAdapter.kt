/*
 * Binds each DeliverTypeBean into an item_deliver_type row, showing its name and revealing the
 * selection icon only for selected entries.
 */
package com.syvolio.order.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.order.R

class DeliverTypeAdapter() : BaseQuickAdapter<DeliverTypeBean, BaseViewHolder>(R.layout.item_deliver_type){

    override fun convert(holder: BaseViewHolder, bean: DeliverTypeBean) {
        var tvName = holder.getView<TextView>(R.id.tv_name)
        var ivSelect = holder.getView<ImageView>(R.id.iv_select)
        tvName.text = bean.name
        // Both branches set visibility because rows are reused, and GONE frees the icon's space.
        if (bean.isSelect){
            ivSelect.visibility = View.VISIBLE
        }else{
            ivSelect.visibility = View.GONE
        }
    }

}
