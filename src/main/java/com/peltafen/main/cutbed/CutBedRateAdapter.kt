/*
 * Binds one colour per row. Every size's packages are flattened into one list, a 小计 summary row is
 * appended at the end, and the list goes to a nested CutBedRateItemAdapter.
 */
package com.peltafen.main.cutbed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.GoodsColorBean
import com.syvolio.core.data.PackageBean
import com.syvolio.core.utils.MpsUtils

/**
 * 查看进度：按颜色分组，列出各尺码的包（包号、裁床数、报工/校验数、报工人）及小计
 */
class CutBedRateAdapter :
    BaseQuickAdapter<GoodsColorBean, BaseViewHolder>(R.layout.item_cut_bed_rate) {

    override fun convert(helper: BaseViewHolder, item: GoodsColorBean) {
        helper.setText(R.id.tv_color_name, item.color)
        // A new list is built on each bind, so the summary row never enters the bean's own pack
        // lists.
        val packs = ArrayList<PackageBean>()
        item.sizeList.forEach { packs.addAll(it.packs) }
        val total = PackageBean()
        total.packageNumber = "小计"
        // num goes through MpsUtils.toInt, while the report and verify sums count null as 0; for
        // example, reportNum values 3, null and 4 give 7.
        total.num = packs.sumOf { MpsUtils.toInt(it.num) }
        total.reportNum = packs.sumOf { it.reportNum ?: 0 }
        total.verifyNum = packs.sumOf { it.verifyNum ?: 0 }
        packs.add(total)
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)
        // The layout manager and nested adapter are created again on each bind, replacing those of
        // a recycled row.
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = CutBedRateItemAdapter().apply { setNewData(packs) }
    }
}
