/*
 * Binds each WorkReportBean to one row of item_work_report, putting the style code, reporter,
 * total quantity, document number, report time and process name into their text views.
 */
package com.peltafen.main.worksheek

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.WorkReportBean

class WorkReportListAdapter : BaseQuickAdapter<WorkReportBean, BaseViewHolder>(R.layout.item_work_report) {
    override fun convert(helper: BaseViewHolder, item: WorkReportBean) {
        helper.setText(R.id.tv_section_number,item.goodsCode)//款号
        helper.setText(R.id.tv_people,item.reportUserName)//报工人
        helper.setText(R.id.tv_num,"${item.reportTotalNum}")//数量
        helper.setText(R.id.tv_no,item.orderNum)//单据编号
        helper.setText(R.id.tv_time,item.reportDate)//报工时间
        helper.setText(R.id.tv_process,item.mergeNodeName)//工序

        // Passes true only when isTrash equals 1, which ties the tv_trash view's visibility to
        // that flag.
        if(item.isTrash==1){
            helper.setGone(R.id.tv_trash,true)
        }else{
            helper.setGone(R.id.tv_trash,false)
        }
    }
}
