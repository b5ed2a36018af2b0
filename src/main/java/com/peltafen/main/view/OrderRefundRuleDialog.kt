/*
 * Shows a full-screen, single-choice list dialog for six bean types and hands the list back on
 * confirm. showDialog first marks the item whose key matches selectId, then builds the
 * RecyclerView with ListAdapter, styles the window and shows it. ListAdapter reads and writes each
 * bean's own selection flag, so the flags on the beans are the state that the confirm callback
 * receives. setConfrimClick has to be called before confirm is tapped, or no result is delivered.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.SexBean
import com.peltafen.main.data.StaffBean
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.OrderRuleBean
import com.syvolio.core.data.RefundRuleBean
import com.syvolio.core.data.StorehouseBean

class OrderRefundRuleDialog(context: Context) : AlertDialog(context) {

    private var mContext: Context = context

    /**
     * Gets the adapter's list on confirm. The beans in it are the ones whose flags the rows
     * changed, so a caller finds the choice by reading those flags.
     */
    private var mListener: ((List<*>) -> Unit)? = null

    fun setConfrimClick(mListener: (List<*>) -> Unit) {
        this.mListener = mListener
    }


    /**
     * Matching only sets a flag to true and never clears the others. SexBean is matched on its sex
     * field, the other types on id. When selectId is null, TextUtils.equals matches only an item
     * whose key is also null. An item of any other type is listed but never marked.
     */
    fun <T> showDialog(data: ArrayList<T>, selectId: String?) {

        data.forEach {
            if (it is OrderRuleBean) {
                if (TextUtils.equals(selectId, it.id)) {
                    it.select = true
                }
            } else if (it is RefundRuleBean) {
                if (TextUtils.equals(selectId, it.id)) {
                    it.select = true
                }
            } else if (it is StorehouseBean) {
                if (TextUtils.equals(selectId, it.id)) {
                    it.isSelect = true
                }
            } else if (it is CustomTypeBean) {
                if (TextUtils.equals(selectId, it.id)) {
                    it.isChecked = true
                }
            } else if (it is StaffBean) {
                if (TextUtils.equals(selectId, it.id)) {
                    it.isChecked = true
                }
            } else if (it is SexBean) {
                if (TextUtils.equals(selectId, it.sex)) {
                    it.isChecked = true
                }
            }

        }
        val view = View.inflate(mContext, R.layout.dialog_list_order_refund_rule, null)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancle)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val adapter = ListAdapter<T>()
        recyclerView.adapter = adapter
        adapter.setNewData(data)

        setView(view)
        setCancelable(true)

        window?.decorView?.setPadding(0, 0, 0, 0)
        // The transparent background and zero decor padding let the inflated layout fill the whole
        // MATCH_PARENT window.
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog)
        show()

        tvCancel.setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener {
            // Passes the whole list, not only the chosen item. The list can come back with nothing
            // selected, because tapping a checked row clears every flag.
            mListener?.invoke(adapter.data)
            dismiss()
        }
    }

    /**
     * Shows each bean's label and selection flag in the row's checkbox and keeps at most one item
     * selected across the list.
     */
    class ListAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_checkbox_rule) {
        override fun convert(helper: BaseViewHolder, item: T) {
            val view = helper.getView<CheckBox>(R.id.cb_select)
            when (item) {
                is OrderRuleBean -> {
                    view.isChecked = item.select
                    view.text = item.name
                }
                is RefundRuleBean -> {
                    view.text = item.name
                    view.isChecked = item.select
                }
                is StorehouseBean -> {
                    view.text = item.storageName
                    view.isChecked = item.isSelect
                }
                is CustomTypeBean -> {
                    view.text = item.name
                    view.isChecked = item.isChecked
                }
                is StaffBean -> {
                    view.text = item.realName
                    view.isChecked = item.isChecked
                }
                is SexBean -> {
                    view.text = item.sexName
                    view.isChecked = item.isChecked
                }
            }
            // The listener is replaced on every bind. A recycled row still holds the previous
            // item's listener while isChecked is set above, so the isPressed check lets only a
            // user touch change the data.
            view.setOnCheckedChangeListener { v, isChecked ->
                if (v.isPressed) {
                    // Every item of the tapped type is cleared, then the tapped one takes the new
                    // state. Example: with rows A, B and C where A is selected, tapping B leaves
                    // only B selected, and tapping B again leaves none selected. The cast assumes
                    // the whole list holds the tapped item's type.
                    when (item) {
                        is OrderRuleBean -> {
                            (data as List<OrderRuleBean>).forEach {
                                it.select = false
                            }
                            item.select = isChecked
                        }
                        is RefundRuleBean -> {
                            (data as List<RefundRuleBean>).forEach {
                                it.select = false
                            }
                            item.select = isChecked
                        }
                        is StorehouseBean -> {
                            (data as List<StorehouseBean>).forEach {
                                it.isSelect = false
                            }
                            item.isSelect = isChecked
                        }
                        is CustomTypeBean -> {
                            (data as List<CustomTypeBean>).forEach {
                                it.isChecked = false
                            }
                            item.isChecked = isChecked
                        }
                        is StaffBean -> {
                            (data as List<StaffBean>).forEach {
                                it.isChecked = false
                            }
                            item.isChecked = isChecked
                        }
                        is SexBean -> {
                            (data as List<SexBean>).forEach {
                                it.isChecked = false
                            }
                            item.isChecked = isChecked
                        }
                    }

                    // Rebinds every row so that the checkboxes cleared in the data also untick on
                    // screen.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
