/*
 * Binds client search results to rows showing the name and phone, and hides the phone when the
 * customer-phone entry is missing from the sensitive list.
 */
package com.peltafen.main.client.list

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClientFilterBean
import com.syvolio.core.utils.Constants

class ClientSearchAdapter : BaseQuickAdapter<ClientFilterBean, BaseViewHolder>(R.layout.item_client_search) {
    override fun convert(holder: BaseViewHolder, bean: ClientFilterBean) {
        val nameView = holder.getView<TextView>(R.id.tv_name)
        val phoneView = holder.getView<TextView>(R.id.tv_phone)
        nameView.text = bean.name
        phoneView.text = bean.phone
        // The phone is hidden only when Constants.sensitiveList lacks SENSITIVE_CUSTOMER_PHONE.
        if (!Constants.sensitiveList.contains(Constants.SENSITIVE_CUSTOMER_PHONE)) {
            phoneView.visibility = View.GONE
        }
    }
}
