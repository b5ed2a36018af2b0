/*
 * Shows the currently selected products in a full-width sheet at the bottom of the screen, where
 * copies can be stepped, single rows deleted or the whole selection cleared. showDialog works on
 * the caller's own list: the adapter is given that list, so deleting rows and clearing both change
 * it. The caller learns of each such change through the listener callback. The confirm button runs
 * confirmCallBack only while the list still has items.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

/**
 * @des 已选商品弹窗
 */
class ProductSelectListDialog(context: Context) : AlertDialog(context) {
    private val mContext: Context = context
    fun showDialog(
        data: ArrayList<ProductBeanNew>,
        choseType: Int,
        listener: (() -> Unit)?,
        confirmCallBack: (() -> Unit)?
    ) {
        val view = View.inflate(mContext, R.layout.dialog_product_select_list, null)
        setView(view)
        setCancelable(true)
        // Window layout and background are set before show(), so the dialog first appears already
        // full-width at the bottom with no decor padding.
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setBackgroundDrawable(
                ColorDrawable(
                    com.peltafen.utils.utils.UIUtils.getColor(
                        GlobalApplication.getContext(), R.color.color_ffffff
                    )
                )
            )
        }
        show()
        val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerview)
        val selectProNum = view.findViewById<TextView>(R.id.select_pro_num)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvRight = view.findViewById<TextView>(R.id.tv_right)
        val btnOk = view.findViewById<TextView>(R.id.btn_ok)
        //确定按钮 1，批量打印 2，设置分类
        if (choseType == 1) {
            btnOk.text = "批量打印"
        } else {
            btnOk.text = "设置分类"
        }
        btnOk.setOnClickListener {
            // The dialog closes first, and an empty selection then skips the confirm callback.
            dismiss()
            if (data.isEmpty()) return@setOnClickListener
            confirmCallBack?.invoke()
        }
        view.findViewById<ImageView>(R.id.back).setOnClickListener { dismiss() }
        tvTitle.text = "已选商品"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "清空"
        selectProNum.text = "已选：" + data.size
        val selectProductAdapter = SelectProductAdapter(choseType)
        tvRight.setOnClickListener {
            // Empties the caller's list itself, then notifies the listener and closes.
            data.clear()
            listener?.invoke()
            dismiss()
        }
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.adapter = selectProductAdapter
        // setNewData keeps data as the adapter's own list, which is why data.size below reflects
        // rows removed through the adapter.
        selectProductAdapter.setNewData(data)
        selectProductAdapter.setOnItemChildClickListener { adapter, v1, pos ->
            val productBeanNew = adapter.data[pos] as ProductBeanNew
            when (v1.id) {
                R.id.iv_delete -> {
                    adapter.remove(pos)
                    listener?.invoke()
                    // Removing the last row closes the dialog.
                    if (selectProductAdapter.data.isEmpty()) dismiss()
                }
                R.id.tv_sub -> {
                    // Copies never go below 0. At 0 a minus press returns before the count label
                    // and the rows are refreshed.
                    if (productBeanNew.copies == 0) return@setOnItemChildClickListener
                    productBeanNew.copies = productBeanNew.copies - 1
                }
                R.id.tv_add -> {
                    productBeanNew.copies = productBeanNew.copies + 1
                }
            }
            selectProNum.text = "已选：" + data.size
            // Rebinds every row with the data as payload, not only the clicked one.
            adapter.notifyItemRangeChanged(0, selectProductAdapter.data.size, adapter.data)
        }
    }
}
