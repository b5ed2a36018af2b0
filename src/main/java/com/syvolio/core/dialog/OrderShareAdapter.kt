/*
 * Binds each ShareDataItem to one item_order_share row, showing its key and value side by side.
 */
package com.syvolio.core.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.R
import com.syvolio.core.data.ShareDataItem

class OrderShareAdapter : BaseQuickAdapter<ShareDataItem, BaseViewHolder>(R.layout.item_order_share, null) {
    var type = 0

    override fun convert(baseViewHolder: BaseViewHolder, item: ShareDataItem) {
        // A colon is appended to the key, so key "Qty" with value "5" shows "Qty:" and "5".
        baseViewHolder.setText(R.id.tv_key, item.key + ":")
        baseViewHolder.setText(R.id.tv_value, item.value)
    }

}
