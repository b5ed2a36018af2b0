/*
 * Lists role change log entries, one row each with the operation time and the content text.
 */
package com.peltafen.main.more.manager.role

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.RoleLogBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RoleLogAdapter() : BaseQuickAdapter<RoleLogBean, BaseViewHolder>(R.layout.item_role_log) {


    override fun convert(holder: BaseViewHolder, bean: RoleLogBean) {
        val tv_time = holder.getView<TextView>(R.id.tv_time)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

        val time = sd.format(Date())
        // operationTime is shown as it arrives, with no formatting applied here.
        tv_time.text = bean.operationTime
        tv_name.text = bean.content

    }

}
