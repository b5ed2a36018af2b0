/*
 * Binds each Record of a supplier account ledger into one item_bill_supplier row. convert looks up
 * the row's text views and builds a title from sourceType plus sourceNo. It then fills the
 * settlement label, the staff, time, count, supplier and storage lines, and the due and paid
 * amounts. Opening-balance rows (sourceType 0) split unclearAmount by its sign between the due and
 * paid fields. All other rows show realAmount and paidAmount as they are.
 */
package com.peltafen.main.more.manager.supplier.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.Record
import com.syvolio.core.utils.MpsUtils

/**
 * 供应商往来账适配器
 */
class BillSupplierAdapter : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_bill_supplier) {

    override fun convert(holder: BaseViewHolder, bean: Record) {
        val tvCode = holder.getView<TextView>(R.id.tv_code)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        val tvPerson = holder.getView<TextView>(R.id.tv_person_name)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvNeedPay = holder.getView<TextView>(R.id.tv_need_pay)
        val tvPay = holder.getView<TextView>(R.id.tv_pay)
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvStoreHouse = holder.getView<TextView>(R.id.tv_storehouse)


        val sourceType = bean.sourceType
        val num = bean.sourceNo
        // An unknown sourceType gives an empty prefix, so the row shows only sourceNo. Type 0 has
        // no colon, so its label runs straight into the number.
        tvCode.text = when (sourceType) {
            0 -> {
                "期初"
            }
            1 -> {
                "采购入库："
            }
            2 -> {
                "采购退货："
            }
            3 -> {
                "采购换货："
            }
            else -> ""
        } + num

        // Any settleStatus other than 1 or 2, including 0, falls to the third label.
        tvStatus.text = when (bean.settleStatus) {
            1 -> "未结清："
            2 -> "已结清："
            else -> "有结余："
        }

        val empName = bean.employeeName
        tvPerson.text = "采购员：$empName"

        val time = bean.sourceCreateTime
        tvTime.text = "订单时间：$time"

        if (sourceType == 0) {//期初
            val realAmount = bean.unclearAmount
            // A negative unclearAmount goes into the need-pay field with 0 as paid. Zero or
            // positive goes the other way, so a zero balance shows 0 as need-pay.
            if (realAmount < 0) {
                tvNeedPay.text = "￥" + MpsUtils.abs(realAmount)
                tvPay.text = "￥" + 0
            } else {
                tvNeedPay.text = "￥" + 0
                tvPay.text = "￥" + MpsUtils.abs(realAmount)
            }
        } else {
            val realAmount = bean.realAmount
            tvNeedPay.text = "￥" + realAmount
            val paidAmount = bean.paidAmount
            tvPay.text = "￥" + paidAmount
        }

        val inCount = bean.inNum
        val refundCount = bean.refundNum
        // The counts are joined without separators, e.g. inNum 3 and refundNum 1 show as 入3退1.
        tvCount.text = "入" + inCount + "退" + refundCount
        val vendor = bean.supplier
        tvName.text = "供应商: $vendor"

        val storageName = bean.storage
        tvStoreHouse.text = "仓库名称：" + storageName

    }

}
