/*
 * Single-choice picker over a two-level classify tree, flattened into one list where each
 * top-level entry is followed by its children. Selection lives in each bean's isSelect flag.
 * showDialog sets the flags from selectId and taps toggle them. Confirm hands the first selected
 * bean, or null, to the callback before closing. It reuses the colour-select layout with the title
 * replaced.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.utils.utils.UIUtils

/**
 * 选择上级分类: 分类树(一级及其子分类)单选, 确定时把选中的分类交给回调, 未选时回调 null
 */
class SelectClassifyDialog(context1: Context) : AlertDialog(context1), View.OnClickListener {
    private val mContext = context1
    private var callback: ((ClassifyBean?) -> Unit)? = null
    private var adapter: SelectClassfiyAdapter? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                // Returns null when nothing is selected, for example after the selected row is
                // tapped again.
                callback?.invoke(adapter?.data?.firstOrNull { it.isSelect })
                dismiss()
            }
        }
    }

    fun showDialog(selectId: String?, data: List<ClassifyBean>?, callback: ((ClassifyBean?) -> Unit)?) {
        this.callback = callback
        val contentView = View.inflate(mContext, R.layout.dialog_select_color, null)
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_title).text = "上级分类"
        this.setView(contentView)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Shown before the list is filled; rows appear once setNewData runs below.
        show()
        val recyclerView: RecyclerView = contentView.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = SelectClassfiyAdapter()
        recyclerView.adapter = adapter
        // Tapping the selected row clears it; tapping another row moves the single selection
        // there.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val list = adapter.data as List<ClassifyBean>
            val selected = !list[position].isSelect
            list.forEach { it.isSelect = false }
            list[position].isSelect = selected
            adapter.notifyDataSetChanged()
        }
        val list = ArrayList<ClassifyBean>()
        data?.forEach { parent ->
            list.add(parent)
            // Only direct children are added. For example, [A, B] with A having children [A1, A2]
            // becomes A, A1, A2, B.
            parent.children?.let { list.addAll(it) }
        }
        // Every flag is reset, so state left on reused beans does not carry over. An empty
        // selectId selects nothing. If several beans share the id, all are marked and confirm
        // returns the first.
        list.forEach { it.isSelect = !TextUtils.isEmpty(selectId) && TextUtils.equals(it.id, selectId) }
        adapter?.setNewData(list)
    }
}
