/*
 * Binds each InitDataBean to a row with a checkbox, name and content, and keeps the bean's
 * isChecked in step with the box.
 */
package com.peltafen.main.more.initdata

import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.InitDataBean

/**
 * 清除单个数据id
 */
class InitDataListAdapter : BaseQuickAdapter<InitDataBean, BaseViewHolder>(R.layout.item_init_data) {

    override fun convert(holder: BaseViewHolder, bean: InitDataBean) {
        //因为item中的checkbox焦点被占用
        //所以checkbox状态必须绑定在RecyclerView的item点击事件上
        //item的触摸事件直接传递给checkbox

        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        val name = holder.getView<TextView>(R.id.tv_name)
        val desc = holder.getView<TextView>(R.id.tv_desc)
        // Every touch on the row is handed to the checkbox, and the listener returns the
        // checkbox's own result.
        holder.itemView.setOnTouchListener { v, event -> checkBox.onTouchEvent(event) }
        checkBox.isChecked = bean.isChecked
        // Only changes made while the box is pressed by the user are written back. This guard also
        // stops a listener left from an earlier bind of a recycled row from writing to the old
        // bean when isChecked is set above.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed)
                bean.isChecked = isChecked
        }
        name.text = bean.name
        desc.text = bean.content
    }
}
