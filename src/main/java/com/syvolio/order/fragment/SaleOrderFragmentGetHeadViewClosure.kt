/*
 * Item-child click handler that asks for confirmation before deleting a row. On OK it removes the
 * tapped row from the adapter and has the fragment recompute its total price, and cancel does
 * nothing.
 */
package com.syvolio.order.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

internal class SaleOrderFragmentGetHeadViewClosure (private val fragment:SaleOrderFragment<*>) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter:BaseQuickAdapter<*, *>, view:View?, position:Int) {
        val mContext = fragment.requireContext()
        PSMsgDialog(mContext).setTitle("温馨提示")
            .setMsg("是否确认删除？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    adapter.remove(position)
                    // Runs after removal so the total no longer counts the deleted row.
                    fragment.resetTotalPrice()
                }

                override fun onBtnCancelClick() {
                }
            }).show()
    }
}
