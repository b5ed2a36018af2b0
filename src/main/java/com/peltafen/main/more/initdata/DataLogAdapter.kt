/*
 * Binds each clear-record entry to an item_data_log row: the record name as the description, the
 * creator behind an operator label, and the creation time as given.
 */
package com.peltafen.main.more.initdata

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.DataLogBean

/**
 * 清除记录
 */
class DataLogAdapter : BaseQuickAdapter<DataLogBean, BaseViewHolder>(R.layout.item_data_log) {

    override fun convert(holder: BaseViewHolder, bean: DataLogBean) {
        // Width matches the parent (-1) and height wraps the content (-2), reset on every bind.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        val desc = holder.getView<TextView>(R.id.tv_desc)
        val name = holder.getView<TextView>(R.id.tv_name)
        val time = holder.getView<TextView>(R.id.tv_time)
        desc.text = bean.name
        name.text = "操作人：" + bean.creatorName
        time.text = bean.gmtCreate
    }
}
