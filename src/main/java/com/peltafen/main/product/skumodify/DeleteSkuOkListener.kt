/*
 * Confirm action for deleting a sku row. It adds skuId to the activity's deletedSkuIds, then
 * removes the row at the position captured when the listener was built.
 */
package com.peltafen.main.product.skumodify

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.dialog.BtnMsgOkListener

/** 有库存的规格确认删除: 记下删除的 skuId 并从列表移除 */
internal class DeleteSkuOkListener(
    val activity: ProductSkuModifyActivity,
    val skuId: String,
    val adapter: BaseQuickAdapter<*, *>,
    val position: Int
) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.deletedSkuIds.add(skuId)
        adapter.remove(position)
    }
}
