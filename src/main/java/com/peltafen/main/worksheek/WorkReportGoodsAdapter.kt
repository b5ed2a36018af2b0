/*
 * Binds one report detail line per row into four text columns, and the two constructor flags
 * decide which quantities fill the middle two columns.
 */
package com.peltafen.main.worksheek

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ReportDetail

/**
 * 报工商品
 */
class WorkReportGoodsAdapter(var reportWay: Int? = 0,var scanReportType:Int? = 0) :
    BaseQuickAdapter<ReportDetail, BaseViewHolder>(R.layout.item_work_report_goods) {
    override fun convert(helper: BaseViewHolder, item: ReportDetail) {
        // The work column shows packageNumber and the real column shows reportNum only when both
        // flags equal 1. Null or the default 0 in either flag falls to the else branch, which
        // shows reportNum and realityNum instead.
        if(reportWay == 1 && scanReportType == 1) {
            helper.setText(R.id.tv_size_color, item.size)
            helper.setText(R.id.tv_work_num, item.packageNumber)
            helper.setText(R.id.tv_real_num, item.reportNum.toString())
            helper.setText(R.id.tv_qualified_num, item.verifyNum.toString())
        } else {
            helper.setText(R.id.tv_size_color, item.size)
            helper.setText(R.id.tv_work_num, item.reportNum.toString())
            helper.setText(R.id.tv_real_num, item.realityNum.toString())
            helper.setText(R.id.tv_qualified_num, item.verifyNum.toString())
        }
    }
}
