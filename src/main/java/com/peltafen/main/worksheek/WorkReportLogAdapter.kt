/*
 * Fills each row of item_work_report_list from one WorkReportLogItem, showing its type name,
 * creation time, content and creator.
 */
package com.peltafen.main.worksheek

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.WorkReportLogItem

class WorkReportLogAdapter : BaseQuickAdapter<WorkReportLogItem, BaseViewHolder>(R.layout.item_work_report_list) {
    override fun convert(viewHolder: BaseViewHolder, item: WorkReportLogItem) {
        viewHolder.getView<TextView>(R.id.tv_type).text = item.logTypeName
        viewHolder.getView<TextView>(R.id.tv_time).text = item.gmtCreate
        viewHolder.getView<TextView>(R.id.tv_content).text = item.content
        // Creator and mobile are joined by a hyphen, so "A" and "123" show as "A-123".
        viewHolder.getView<TextView>(R.id.tv_user).text = "${item.createUser}-${item.createUserMobile}"
    }
}
