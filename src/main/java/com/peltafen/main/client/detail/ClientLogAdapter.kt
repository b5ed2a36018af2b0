/*
 * Binds each client log entry into one row of the item_client_log layout, showing its creation
 * time, its content text and the operator name after a fixed label.
 */
package com.peltafen.main.client.detail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClientLogBean

class ClientLogAdapter : BaseQuickAdapter<ClientLogBean, BaseViewHolder>(R.layout.item_client_log) {
    override fun convert(holder: BaseViewHolder, bean: ClientLogBean) {
        val tv_time = holder.getView<TextView>(R.id.tv_time)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_person = holder.getView<TextView>(R.id.tv_person)
        // gmtCreate is shown as it comes, with no date formatting applied here.
        tv_time.text = bean.gmtCreate
        tv_name.text = bean.content
        tv_person.text = "操作人：" + bean.operator
    }

}
