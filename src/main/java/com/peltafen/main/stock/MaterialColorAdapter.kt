/*
 * Binds one material stock row per batch, showing its total, real and pipeline stock counts.
 */
package com.peltafen.main.stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.MaterialStockBean

class MaterialColorAdapter : BaseQuickAdapter<MaterialStockBean, BaseViewHolder>(R.layout.item_material_color) {

    override fun convert(helper: BaseViewHolder, item: MaterialStockBean) {

        // Registers the print-package button so the owning screen's child-click listener receives
        // taps on it.
        helper.addOnClickListener(R.id.tv_print_package)
        // A null, empty or "-1" batch shows the no-batch placeholder text instead.
        if (item.batch.isNullOrEmpty() || item.batch == "-1"){
            helper.setText(R.id.tv_name, "无批号" )
        }else{
            helper.setText(R.id.tv_name, item.batch )
        }
        helper.setText(R.id.tv_total_stock_num, item.totalStockNum)
        helper.setText(R.id.tv_real_stock_num, item.realStockNum)
        helper.setText(R.id.tv_pipeline_stock_num, item.pipelineStockNum)
    }
}
