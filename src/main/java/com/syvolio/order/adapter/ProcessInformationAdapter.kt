/*
 * Shows each process step's name, formatted price and provider name.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.data.ProcessBean

/**
 * desc： 工序信息Adapter
 */
class ProcessInformationAdapter : BaseQuickAdapter<ProcessBean, BaseViewHolder>(R.layout.item_process_information) {

    override fun convert(helper: BaseViewHolder, item: ProcessBean) {
        helper.setText(R.id.tv_name, item.name)
        // MpsUtils.dealPrice formats the price before display.
        helper.setText(R.id.tv_price, MpsUtils.dealPrice(item.price))
        helper.setText(R.id.tv_process_name, item.processProviderName)
    }

}
