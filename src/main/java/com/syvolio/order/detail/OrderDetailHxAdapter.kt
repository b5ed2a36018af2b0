/*
 * Shows each HxOrderBean as a row with its order type and number, its balance, its creation time
 * and its customer name.
 */
package com.syvolio.order.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

class OrderDetailHxAdapter : BaseQuickAdapter<HxOrderBean, BaseViewHolder>(R.layout.item_order_detail_hx_list,null){
    override fun convert(baseViewHolder:BaseViewHolder, item: HxOrderBean) {
        baseViewHolder.setText(R.id.tv_order_no,item.getOrderTypeName()+"："+item.orderUnclearedNo)
        // An empty, missing or negative balance is labelled as debt and any other balance as
        // surplus; the amount shown is MpsUtils.abs of the balance string.
        baseViewHolder.setText(R.id.tv_count_money,
            (if(item.balancePrice.isNullOrEmpty() || item.balancePrice.toDouble()<0) "欠款" else "结余")+"：¥"+MpsUtils.abs(item.balancePrice))
        baseViewHolder.setText(R.id.tv_time,"订单时间："+item.gmtCreate)
        baseViewHolder.setText(R.id.tv_cust,"客户："+item.customerName)
    }
}
