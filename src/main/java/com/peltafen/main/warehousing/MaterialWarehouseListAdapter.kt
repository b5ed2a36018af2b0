/*
 * Binds each MaterialWarehouseOrderData to one row of item_warehouse_list. It fills the order,
 * supplier, clerk, storage, time and status texts, then the count and money texts. Money captions
 * depend on purchaseType, and the amounts are shown only with the cost-price permission. Last it
 * picks a row style from purchaseStatus, purchaseSourceType, totalNum and settleStatus. Every
 * branch sets every styled property, so a recycled holder never keeps colours from an earlier
 * item.
 */
package com.peltafen.main.warehousing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

class MaterialWarehouseListAdapter :
    BaseQuickAdapter<MaterialWarehouseOrderData, BaseViewHolder>(R.layout.item_warehouse_list, null) {

    /**
     * Called by BaseQuickAdapter for each visible position. It only reads the item and sets views.
     */
    override fun convert(baseViewHolder: BaseViewHolder, item: MaterialWarehouseOrderData) {
        // The header joins the type label from getPurchaseTypeStr and purchaseNo with a full-width
        // colon.
        baseViewHolder.setText(R.id.tv_order_no, item.getPurchaseTypeStr() + "：" + item.purchaseNo)
        baseViewHolder.setText(R.id.tv_supplier, "供应商：" + item.supplier)
        baseViewHolder.setText(R.id.tv_creator, "入库员：" + item.employeeName)
        baseViewHolder.setText(
            R.id.tv_storage,
            item.getPurchaseStorageStr() + "：" + item.storageString
        )
        // A null gmtCreate shows as an empty time rather than the text null.
        baseViewHolder.setText(R.id.tv_order_time, "订单时间：" + (item.gmtCreate ?: ""))
        baseViewHolder.setText(R.id.tv_type, item.getPurchaseStatusStr())
        // Zero saleNum shows refunds only. For example, saleNum 0.0 with refundNum -3.0 gives
        // "退3.0", and saleNum 5.0 with refundNum 0.0 gives "入5.0". Both non-zero gives "入5.0
        // 退3.0". Math.abs drops the refund's sign.
        baseViewHolder.setText(
            R.id.tv_count,
            if (item.saleNum == 0.0) {
                "退" + Math.abs(item.refundNum)
            } else if (item.saleNum != 0.0 && item.refundNum == 0.0) {
                "入" + item.saleNum
            } else {
                "入" + item.saleNum + "   退" + Math.abs(item.refundNum)
            }
        )

        // purchaseType "2" switches both captions to receivable and received wording. Every other
        // value, null included, uses payable and paid.
        if (item.purchaseType == "2") {
            baseViewHolder.setText(R.id.tv_payable, "应收金额:")
            baseViewHolder.setText(R.id.tv_actual_payment, "实收金额:")

        } else {
            baseViewHolder.setText(R.id.tv_payable, "应付金额:")
            baseViewHolder.setText(R.id.tv_actual_payment, "实付金额:")

        }
        // 金额仅在有成本价权限时显示
        baseViewHolder.setText(
            R.id.tv_payable_value, "¥" + (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE))
                MpsUtils.changeValue(
                    MpsUtils.abs(
                        item.realAmount

                    )
                )
            else "***")
        )
        // Without the permission both amounts read "¥***", because the ¥ prefix is added outside
        // the condition.
        baseViewHolder.setText(
            R.id.tv_actual_payment_value, "¥" + (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE))
                MpsUtils.changeValue(MpsUtils.abs(item.paidAmount))
            else "***")
        )
        // The iv_edit flag follows item.isEdit.
        baseViewHolder.setGone(R.id.iv_edit, item.isEdit)

        // The tv_count flag is reset on every bind. Only the source-type-1, zero-total branch
        // below sets it to false.
        baseViewHolder.setGone(R.id.tv_count, true)

        // Status "4" outranks every other style. Such a row gets the EEEEEE background and 333333
        // status text whatever its settlement or source.
        if (item.purchaseStatus == "4") {

            baseViewHolder.setBackgroundColor(
                R.id.cl_view,
                mContext.resources.getColor(R.color.color_EEEEEE)
            )
            baseViewHolder.setTextColor(
                R.id.tv_type,
                mContext.resources.getColor(R.color.color_333333)
            )
        } else {
            // This test precedes the settleStatus check. A settled row with source type 1 and
            // totalNum 0.0 therefore takes this DAFFD5 style, not the FAEF61 one.
            if (item.purchaseSourceType != null && item.purchaseSourceType == 1 && item.totalNum == 0.0) {
                baseViewHolder.setBackgroundColor(
                    R.id.cl_view,
                    mContext.resources.getColor(R.color.color_DAFFD5)
                )
                baseViewHolder.setTextColor(
                    R.id.tv_type,
                    mContext.resources.getColor(R.color.colorPrimaryMps)
                )
                baseViewHolder.setGone(R.id.tv_count, false)

            }else if (item.settleStatus == 1) {
                baseViewHolder.setBackgroundColor(
                    R.id.cl_view,
                    mContext.resources.getColor(R.color.color_FAEF61)
                )
                baseViewHolder.setTextColor(
                    R.id.tv_type,
                    mContext.resources.getColor(R.color.colorPrimaryMps)
                )
            } else {
                baseViewHolder.setBackgroundColor(
                    R.id.cl_view,
                    mContext.resources.getColor(R.color.color_FFFFFF)
                )
                baseViewHolder.setTextColor(
                    R.id.tv_type,
                    mContext.resources.getColor(R.color.colorPrimaryMps)
                )
            }
        }
    }

}
