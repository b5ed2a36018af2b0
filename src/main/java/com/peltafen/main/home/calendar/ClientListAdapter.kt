/*
 * Fills each item_calendar_client row by writing a ClientBean's name and phone into its two
 * TextViews; the adapter holds no data until setNewData is called.
 */
package com.peltafen.main.home.calendar

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClientBean

class ClientListAdapter : BaseQuickAdapter<ClientBean, BaseViewHolder>(R.layout.item_calendar_client, null) {

    override fun convert(holder: BaseViewHolder, bean: ClientBean) {
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_phone = holder.getView<TextView>(R.id.tv_phone)

        tv_name.text = bean.name
        tv_phone.text = bean.phone
    }

}
