/*
 * Binds one ReportDetail row: its size, reported count, verified count and formatted amount.
 */
package com.peltafen.main.worksheek

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ReportDetail
import com.syvolio.core.utils.MpsUtils

/**
 * Rows come from the activity's per-color lists, so each row shows only the size, with the color
 * given by the selected tab.
 */
class WorkReportPieceGoodsAdapter : BaseQuickAdapter<ReportDetail, BaseViewHolder>(R.layout.item_work_report_piece_goods) {
    override fun convert(helper: BaseViewHolder, item: ReportDetail) {
        helper.setText(R.id.tv_size_color, item.size)
        helper.setText(R.id.tv_work_num, item.reportNum.toString())
        helper.setText(R.id.tv_qualified_num, item.verifyNum.toString())
        helper.setText(R.id.tv_price, MpsUtils.changeValue(item.amount))
    }
}
