/*
 * Binds customer-type rows for the VIP card list. Each row shows a default-state button, the name,
 * a rights summary picked by saleRule and a validity period. Taps on the delete, default and edit
 * views are registered as child clicks, so the screen handles them through the adapter's
 * item-child click listener.
 */
package com.syvolio.order.marketing.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.marketing.bean.CustomerTypeBean

import java.text.DecimalFormat

class VipCardAdapter : BaseQuickAdapter<CustomerTypeBean, BaseViewHolder>(R.layout.item_shop_vip, null) {

    override fun convert(holder: BaseViewHolder, item: CustomerTypeBean) {
        holder.addOnClickListener(R.id.ll_delete)
        holder.addOnClickListener(R.id.tv_is_default)
        holder.addOnClickListener(R.id.ll_edit)
        val tvDefault: TextView = holder.getView(R.id.tv_is_default)
        // The default row shows a plain label on a white background. Other rows show a filled
        // button asking to be made default.
        if (item.isDefault) {
            tvDefault.text = "默认"
            tvDefault.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            tvDefault.setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        } else {
            tvDefault.text = "设为默认"
            tvDefault.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.white))
            tvDefault.setBackgroundResource(R.drawable.btn_blue_bg_radius4)
        }
        holder.setText(R.id.tv_name, item.name)
        when (item.saleRule) {
            0 -> {
                holder.setText(R.id.tv_rights_content, "无权益")
            }
            1 -> {
                if(item.discount!=null)
                    holder.setText(R.id.tv_rights_content, DecimalFormat("0.#").format(MpsUtils.toDouble(item.discount) / 10) + "折")
                else
                    holder.setText(R.id.tv_rights_content, "")

            }
            2 -> {
                holder.setText(R.id.tv_rights_content, item.priceTypeName)
            }
        }
        // Only an explicit false counts as permanent. A null isExpire falls into the else branch,
        // where a missing expireDays gives empty text.
        if (item.isExpire==false) {
            holder.setText(R.id.tv_period_content, "永久有效")
        } else {
            if (item.expireDays!=null)
                holder.setText(R.id.tv_period_content, "${item.expireDays}天")
            else
                holder.setText(R.id.tv_period_content, "")
        }
    }
}
