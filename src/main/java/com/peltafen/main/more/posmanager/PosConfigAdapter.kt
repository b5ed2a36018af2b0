/*
 * Binds PosConfig rows to a store name, a device number and a label chosen by directFlag, and
 * registers clicks on each row's delete view.
 */
package com.peltafen.main.more.posmanager

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.PosConfig

class PosConfigAdapter() :
    BaseQuickAdapter<PosConfig, BaseViewHolder>(R.layout.item_pos_config) {


    override fun convert(helper: BaseViewHolder, item: PosConfig) {
        helper.addOnClickListener(R.id.tv_delete)
        val tvStore = helper.getView<TextView>(R.id.tv_store)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvType = helper.getView<TextView>(R.id.tv_type)
        tvCode.text = "机器码：" + item.deviceNo
        tvStore.text = item.storeName
        // directFlag true picks the first label and false picks the second.
        tvType.text = "收款方式：" + if (item.directFlag) "扫码收款" else "订单收款"
    }

}
