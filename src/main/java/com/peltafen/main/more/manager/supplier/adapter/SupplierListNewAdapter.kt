/*
 * Binds each SupplierBean into a supplier-list row. The status line shows the linked employee name
 * in dark text, or a grey placeholder when the name is blank. The default badge follows isDefault,
 * and the balance label switches on the balance's sign. The amount is shown only when the shared
 * Constants.sensitiveList holds the cost-price permission; otherwise it is masked.
 */
package com.peltafen.main.more.manager.supplier.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

/**
 * 供应商列表适配器
 */
class SupplierListNewAdapter : BaseQuickAdapter<SupplierBean, BaseViewHolder>(R.layout.item_supplier_manager_new) {

    override fun convert(holder: BaseViewHolder, bean: SupplierBean) {
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvValue = holder.getView<TextView>(R.id.tv_value)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvPriceName = holder.getView<TextView>(R.id.tv_price_name)


        // TextUtils.isEmpty treats both null and an empty name as unlinked.
        if (TextUtils.isEmpty(bean.employeeName)) {
            tvStatus.text = "未关联采购员"
            tvStatus.setTextColor(mContext.resources.getColor(R.color.color_999999))
        } else {
            tvStatus.text = bean.employeeName
            tvStatus.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }

        tvName.text = bean.name

        tvValue.visibility = if (bean.isDefault) View.VISIBLE else View.GONE

        // A zero balance counts as a surplus, and only a negative one gets the unpaid label. The
        // label carries the sign because the amount below passes through MpsUtils.abs.
        if (bean.balance >= 0) {
            tvPriceName.text = "结余金额："
        } else {
            tvPriceName.text = "未付金额："
        }
        //判断价格权限
        if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
            val balance = MpsUtils.abs(bean.balance)
            tvPrice.text = balance
        } else {
            tvPrice.text = "***"
        }
    }

}
