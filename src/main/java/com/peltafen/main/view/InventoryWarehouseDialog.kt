/*
 * Two-column grid of warehouses for a new stocktake, with single selection held in each bean's
 * isSelect flag. Tapping an allowed warehouse clears every other flag and sets its own. A
 * warehouse with status "1" only shows the lock toast and keeps the current choice. Confirm passes
 * the selected warehouse's id and closes, or toasts and stays open when no selected bean has an
 * id.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.StorehouseBean

/** 新建盘点单：选择盘点仓库（盘点中的仓库不可选） */
class InventoryWarehouseDialog(context: Context) : AlertDialog(context) {

    private val mContext = context

    fun showDialog(data: ArrayList<StorehouseBean>?, listener: ((storageId: String) -> Unit)? = null) {
        val view = View.inflate(mContext, R.layout.dialog_inventory_warehouse, null)
        setView(view)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(-1, -1)
        show()

        // A null list shows an empty grid.
        val adapter = InventoryDialogAdapter(data ?: ArrayList())
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = GridLayoutManager(mContext, 2)
        rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            if (bean.status == "1") {
                ToastUtils.showToast("对应仓库盘点中，库存锁定无法操作！")
                return@setOnItemClickListener
            }
            // Clearing every flag first keeps at most one warehouse selected.
            adapter.data.forEach { it.isSelect = false }
            bean.isSelect = true
            adapter.notifyDataSetChanged()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val selected = adapter.data.firstOrNull { it.isSelect }
            // Covers both "nothing selected" and "selected bean with a null id", so id is non-null
            // when the callback below runs.
            if (selected?.id == null) {
                ToastUtils.showToast("请选择仓库")
                return@setOnClickListener
            }
            dismiss()
            listener?.invoke(selected.id!!)
        }
    }
}
