/*
 * Binds each DeliverOrderBean to one item_deliver_order row, filling the labelled order number,
 * creation time, customer, shop and clerk fields and the sold, delivered and undelivered counts as
 * plain numbers. It then tints the whole row by deliverStatus. BaseQuickAdapter calls convert once
 * for each row it binds.
 */
package com.peltafen.main.deliver.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.deliver.bean.DeliverOrderBean
import com.peltafen.utils.utils.UIUtils

class DeliverOrderAdapter :
    BaseQuickAdapter<DeliverOrderBean, BaseViewHolder>(R.layout.item_deliver_order) {
    override fun convert(helper: BaseViewHolder, item: DeliverOrderBean) {
        helper.setText(R.id.tv_single_number, "单号：${item.orderNo}")
        helper.setText(R.id.tv_time, item.gmtCreate)
        helper.setText(R.id.tv_customer, "客户：${item.customerName}")
        helper.setText(R.id.tv_shop, "店铺：${item.storeName}")
        helper.setText(R.id.tv_clerk, "店员：${item.employeeName}")
        helper.setText(R.id.tv_sales_num, item.saleNum.toString())
        helper.setText(R.id.tv_send_num, item.deliverNum.toString())
        helper.setText(R.id.tv_no_send_num, item.unDeliverNum.toString())
        val cl_all = helper.getView<ConstraintLayout>(R.id.cl_all)
        // Only the statuses "0", "1" and "2" set a background colour. Any other value leaves the
        // reused row with whatever colour it already had.
        if (item.deliverStatus.equals("0")) {
            cl_all.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_FFDA9F))
        }else if (item.deliverStatus.equals("1")) {
            cl_all.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_FFF5E5))
        }else if (item.deliverStatus.equals("2")) {
            cl_all.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_DAFFD5))
        }
    }
}
