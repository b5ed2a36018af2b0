/*
 * Binds each bill-of-materials item into an item_bill_materials row, filling only the supplier
 * name and goods name views, with no click handling or state.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.order.R
import com.syvolio.order.data.BillMaterialsBean

class BillMaterialsAdapter : BaseQuickAdapter<BillMaterialsBean, BaseViewHolder>(R.layout.item_bill_materials) {
    override fun convert(helper: BaseViewHolder, item: BillMaterialsBean) {
        helper.setText(R.id.tv_supplier_name, item.supplierName)
        helper.setText(R.id.tv_goods_name, item.name)
    }

}
