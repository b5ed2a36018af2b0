/*
 * Binds each report row to its selected order node names, joined with "、", and to its colour, size
 * and first package number.
 */
package com.syvolio.order.activity.qrcode

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.GoodsScanOrderDetailResponseDTOS
import com.syvolio.order.R

class ReportCaptureAdapter:
    BaseQuickAdapter<GoodsScanOrderDetailResponseDTOS, BaseViewHolder>(R.layout.item_report_scan) {

    override fun convert(helper: BaseViewHolder, item: GoodsScanOrderDetailResponseDTOS) {
        // Registering both child views lets the adapter's child click listener receive taps on
        // them.
        helper.addOnClickListener(R.id.tv_select)
        helper.addOnClickListener(R.id.iv_delete)
        val packageNumber = if(item.packageReportDTOList.isNullOrEmpty()) "" else item.packageReportDTOList?.get(0)?.packageNumber
        var mSelectValue = ""
        for (bean in item.orderNodeIdList.orEmpty()) {
            // A null first name leaves the text empty, so the next name is added without a leading
            // separator.
            mSelectValue = if (mSelectValue.isNullOrEmpty()) {
                bean.orderNodeName ?: ""
            } else {
                mSelectValue + "、" + bean.orderNodeName
            }
        }
        helper.setText(R.id.tv_select, mSelectValue)
        helper.setText(R.id.tv_name, "${item.colour}/${item.size}   包号${packageNumber ?: ""}")
    }
}
