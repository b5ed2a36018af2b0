/*
 * Shows the print template kinds in a cancelable dialog and hands the tapped kind to the callback.
 * Each showDialog call inflates and sets a new view, so the dialog can be shown again with fresh
 * data.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.PrintTemplateBean
import com.syvolio.order.R

/**
 * 标签模板类型：单选，点选后回调所选类型
 */
class TagTypeDialog(private val mContext: Context) : AlertDialog(mContext) {

    fun showDialog(templateWays: ArrayList<PrintTemplateBean>?, callback: ((PrintTemplateBean?) -> Unit)?) {
        val view = View.inflate(mContext, R.layout.dialog_tag_type, null)
        view.findViewById<TextView>(R.id.tv_title).text = "标签模板类型"
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(mContext)
        val adapter = TypeAdapter()
        rvList.adapter = adapter
        adapter.setNewData(templateWays)
        adapter.setOnItemClickListener { ad, _, position ->
            val item = ad.data[position] as PrintTemplateBean
            // Tapping the kind that is already checked only closes the dialog. The isChecked flags
            // are not changed here, so the caller has to update them before the next showDialog.
            if (!item.isChecked) callback?.invoke(item)
            dismiss()
        }
        setView(view)
        setCancelable(true)
        show()
    }

    class TypeAdapter : BaseQuickAdapter<PrintTemplateBean, BaseViewHolder>(R.layout.item_tag_type) {
        override fun convert(helper: BaseViewHolder, item: PrintTemplateBean) {
            helper.setText(R.id.tv_name, item.name)
            helper.setChecked(R.id.cb_check, item.isChecked)
        }
    }
}
