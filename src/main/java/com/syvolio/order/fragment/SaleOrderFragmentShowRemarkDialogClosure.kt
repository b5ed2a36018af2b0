/*
 * Stores the text from the remarks dialog on the product, storing a null result as null, then
 * refreshes the whole list so the new remark shows.
 */
package com.syvolio.order.fragment

import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.dialog.ProductRemarksDialog

class SaleOrderFragmentShowRemarkDialogClosure internal constructor(private val item:ProductBeanNew,
            private val adapter:SellListAdapterNew) : ProductRemarksDialog.BtnRemarksListener {
    override fun onBtnOkClick(data:String?) {
        item.remark = data
        adapter.notifyDataSetChanged()
    }
}
