/*
 * Binds one purchase order row per list item. convert fills the order number, supplier, buyer,
 * storage, reformatted creation time, status text, in and return counts, and the two amounts. It
 * then picks a background and a status text color from the order's state. The amounts are shown
 * only when Constants.sensitiveList contains SENSITIVE_COST_PRICE; otherwise "***" is shown.
 */
package com.peltafen.main.warehousing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.res.TimeUtil
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

/**
 * 采购订单适配器
 */
class WarehouseListAdapter :
    BaseQuickAdapter<WarehouseOrderData, BaseViewHolder>(R.layout.item_warehouse_list, null) {
    override fun convert(baseViewHolder: BaseViewHolder, item: WarehouseOrderData) {
        baseViewHolder.setText(R.id.tv_order_no, "${item.getPurchaseTypeStr()}：${item.purchaseNo}")
        baseViewHolder.setText(R.id.tv_supplier, "供应商：${item.supplier}")
        baseViewHolder.setText(R.id.tv_creator, "采购员：${item.employeeName}")
        baseViewHolder.setText(R.id.tv_storage,"${item.getPurchaseStorageStr()}：${item.storageString}")

        // Reparses gmtCreate from TimeUtil.simpleDateFormatAll and re-emits it as
        // TimeUtil.sdfYMD1.
        val simpleDateFormat = TimeUtil.strToStr(item.gmtCreate, TimeUtil.simpleDateFormatAll, TimeUtil.sdfYMD1)
        baseViewHolder.setText(R.id.tv_order_time, "订单时间：$simpleDateFormat")
        baseViewHolder.setText(R.id.tv_type, item.getPurchaseStatusStr())

        var stringBuffer = StringBuffer()

        // With saleNum 0, only returns are shown, so refundNum -3 gives "退3", and refundNum 0
        // gives "退0". With refundNum 0, saleNum 5 gives "入5". With both nonzero, the result is "入5
        // 退3".
        stringBuffer  = if (item.saleNum == 0){
            stringBuffer.append("退${Math.abs(item.refundNum)}")
        }else if(item.saleNum != 0 && item.refundNum == 0){
            stringBuffer.append("入${item.saleNum}")
        }else {
            stringBuffer.append("入${item.saleNum}").append("   退${Math.abs(item.refundNum)}")
        }

        baseViewHolder.setText(R.id.tv_count, stringBuffer.toString())


        //应付金额
        baseViewHolder.setText(R.id.tv_payable_value, "\u00A5${if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(item.realAmount) else "***"}")
        //实付金额
        baseViewHolder.setText(R.id.tv_actual_payment_value, "\u00A5${if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(item.paidAmount) else "***"}")

        //是否显示编辑，true显示
        baseViewHolder.setGone(R.id.iv_edit, item.isEdit)
        // Rows are recycled, so the count is made visible again here, and only the source-type
        // branch below hides it.
        baseViewHolder.setGone(R.id.tv_count, true)

        // The branches are checked in order: status "4" wins over the source-type and zero-total
        // case, which wins over settleStatus 1. Each branch sets both colors so no color is left
        // over from a recycled row.
        if(item.purchaseStatus == "4"){
            baseViewHolder.setBackgroundColor(R.id.cl_view, mContext.resources.getColor(R.color.color_EEEEEE))
            baseViewHolder.setTextColor(R.id.tv_type, mContext.resources.getColor(R.color.color_333333))
        }else if(item.purchaseSourceType == 1 && item.totalNum ==0){
            baseViewHolder.setBackgroundColor(R.id.cl_view, mContext.resources.getColor(R.color.color_DAFFD5))
            baseViewHolder.setTextColor(R.id.tv_type, mContext.resources.getColor(R.color.colorPrimaryMps))
            // A row from source type 1 with a totalNum of 0 has its count line hidden.
            baseViewHolder.setGone(R.id.tv_count, false)
        }else if(item.settleStatus == 1){
            baseViewHolder.setBackgroundColor(R.id.cl_view, mContext.resources.getColor(R.color.color_FAEF61))
            baseViewHolder.setTextColor(R.id.tv_type, mContext.resources.getColor(R.color.colorPrimaryMps))
        }else{
            baseViewHolder.setBackgroundColor(R.id.cl_view, mContext.resources.getColor(R.color.color_FFFFFF))
            baseViewHolder.setTextColor(R.id.tv_type, mContext.resources.getColor(R.color.colorPrimaryMps))
        }
    }
}
