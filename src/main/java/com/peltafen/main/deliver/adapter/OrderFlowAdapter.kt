/*
 * Fills one row of the item_deliver_order layout from an OrderFlowBean each time BaseQuickAdapter
 * calls convert for that row. Text views get fixed label prefixes followed by the bean's values,
 * and the edit icon follows isEdit. The cl_all background is picked from purchaseStatus, and
 * orderStatus can then override it.
 */
package com.peltafen.main.deliver.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.deliver.bean.OrderFlowBean
import com.peltafen.utils.utils.UIUtils

class OrderFlowAdapter : BaseQuickAdapter<OrderFlowBean, BaseViewHolder>(R.layout.item_deliver_order) {



    override fun convert(helper: BaseViewHolder, item: OrderFlowBean) {
        helper.setText(R.id.tv_single_number, "单号：${item.orderNo}")
        helper.setText(R.id.tv_time, item.gmtCreate)
        helper.setText(R.id.tv_customer, "仓库：${item.storage}")
        helper.setText(R.id.tv_shop, "供应商：${item.supplier}")
        helper.setText(R.id.tv_clerk, "采购员：${item.employeeName}")

        helper.setText(R.id.tv_sales_num_title, "订货数量：")
        helper.setText(R.id.tv_sales_num, "${item.num}")

        helper.setText(R.id.tv_send_num_title, "已入数量：")
        helper.setText(R.id.tv_send_num, "${item.realPurchaseNum}")

        helper.setText(R.id.tv_no_send_num_title, "未入数量：")
        helper.setText(R.id.tv_no_send_num, "${item.unPurchaseNum}")

        // setGone shows the icon when isEdit is true and sets it to GONE otherwise.
        helper.setGone(R.id.iv_is_edit,item.isEdit)

        val constraintLayout = helper.getView<ConstraintLayout>(R.id.cl_all)
        // Only purchaseStatus 0, 1 and 2 set a colour; any other value leaves the background as it
        // already was.
        if (item.purchaseStatus == 0) {
            constraintLayout.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_ECFFEA))
        } else if (item.purchaseStatus == 1) {
            constraintLayout.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FFF8EC))
        } else if (item.purchaseStatus == 2) {
            constraintLayout.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.white))
        }
        // This runs after the purchaseStatus branch, so orderStatus 2 wins: purchaseStatus 1 with
        // orderStatus 2 ends as e0e0e0, not FFF8EC.
        if (item.orderStatus == 2){
            constraintLayout.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_e0e0e0))
        }
    }
}
