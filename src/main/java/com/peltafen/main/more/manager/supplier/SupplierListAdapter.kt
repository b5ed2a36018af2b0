/*
 * Binds each SupplierBean to a supplier list row, putting placeholder text in place of a blank
 * phone or latest purchase time.
 */
package com.peltafen.main.more.manager.supplier

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.SupplierBean

class SupplierListAdapter :
    BaseQuickAdapter<SupplierBean, BaseViewHolder>(R.layout.item_supplier_manager) {
    override fun convert(holder: BaseViewHolder, bean: SupplierBean) {
        holder.getView<TextView>(R.id.tv_status).run {
            text = if (bean.phone.isNullOrBlank()) "未录入联系方式" else bean.phone
        }
        holder.getView<TextView>(R.id.tv_name).run {
            // Caps the name at three fifths of the screen width, e.g. 648 px on a 1080 px wide
            // screen.
            maxWidth = UIUtils.getScreenWidth(GlobalApplication.getContext()) * 3 / 5
            text = bean.name
        }
        holder.getView<TextView>(R.id.tv_value).run {
            // The default tag shows only for the default supplier and otherwise takes no layout
            // space.
            visibility = if (bean.isDefault) View.VISIBLE else View.GONE
        }
        holder.getView<TextView>(R.id.tv_time).run {
            text =
                if (bean.getLatelyBuyTime().isNullOrBlank()) "最近拿货：无记录" else "最近拿货：${bean.getLatelyBuyTime()}"
        }
        holder.getView<TextView>(R.id.tv_price)
    }

}
