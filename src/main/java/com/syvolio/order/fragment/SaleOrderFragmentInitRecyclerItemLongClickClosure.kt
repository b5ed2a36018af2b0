/*
 * Answers a long press on a product row of the sale order fragment with an action sheet whose two
 * items open the remark dialog or the removal dialog for that row's position.
 */
package com.syvolio.order.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.view.view.ActionSheetDialog

internal class SaleOrderFragmentInitRecyclerItemLongClickClosure (private val fragment:SaleOrderFragment<*>) : BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(adapter:BaseQuickAdapter<*, *>?, view:View?, position:Int) : Boolean {

        ActionSheetDialog(fragment.requireContext()).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue) {
            fragment.showRemarkDialog(fragment.mProductListAdapter, position)
        }.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue) {
            fragment.showProductItemRemoveDialog(fragment.mProductListAdapter, position)
        }.show()
        // Returning true marks the long press as consumed.
        return true
    }
}
