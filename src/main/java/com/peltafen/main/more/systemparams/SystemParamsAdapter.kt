/*
 * Binds each SystemParamsBean to a list row showing its name, description, last editor and edit
 * time. A null gmtModified shows an empty time, while a null editor is printed as "null" by the
 * string template.
 */
package com.peltafen.main.more.systemparams

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.SystemParamsBean

class SystemParamsAdapter : BaseQuickAdapter<SystemParamsBean,BaseViewHolder>(R.layout.item_system_params){
    override fun convert(holder: BaseViewHolder, bean: SystemParamsBean) {
        holder.getView<TextView>(R.id.tv_title).text = bean.sname
        holder.getView<TextView>(R.id.tv_desc).text = bean.sdescribe
        holder.getView<TextView>(R.id.tv_person).text = "最后操作人：${bean.editor}"
        holder.getView<TextView>(R.id.tv_time).text = "操作时间：${bean.gmtModified ?: ""}"
    }
}
