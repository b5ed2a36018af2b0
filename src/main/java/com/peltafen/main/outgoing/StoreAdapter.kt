/*
 * Renders one warehouse row with its storageName and shows the check icon only while isSelect is
 * true, as StorageDialog toggles it.
 */
package com.peltafen.main.outgoing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.StorehouseBean

class StoreAdapter : BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.item_store) {
    override fun convert(helper: BaseViewHolder, item: StorehouseBean) {

        helper.setText(R.id.tv_name, item.storageName)
        helper.setGone(R.id.iv_select, item.isSelect)
    }
}
