/*
 * Renders each task as a single row whose name text is the task's remind message, parsed as HTML
 * so that markup in it is styled.
 */
package com.peltafen.main.task

import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R

class TaskListAdapter :
        BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task_list, null) {
    override fun convert(baseViewHolder: BaseViewHolder, item: TaskBean) {
        baseViewHolder.setText(R.id.tv_name, Html.fromHtml(item.remindMessage))
    }
}
