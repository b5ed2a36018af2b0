/*
 * Binds one package row of the cutting-bed progress list: package number, cut quantity, reported
 * over verified counts with "-" for a missing count, and the reporter name.
 */
package com.peltafen.main.cutbed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.PackageBean
import com.syvolio.core.utils.MpsUtils

class CutBedRateItemAdapter :
    BaseQuickAdapter<PackageBean, BaseViewHolder>(R.layout.item_cut_bed_rate_child) {

    override fun convert(helper: BaseViewHolder, item: PackageBean) {
        helper.setText(R.id.tv_package, item.packageNumber)
        helper.setText(R.id.tv_cut_num, MpsUtils.toString(item.num))
        helper.setText(R.id.tv_num, "${item.reportNum ?: "-"}/${item.verifyNum ?: "-"}")
        helper.setText(
            R.id.tv_name, if (item.packageNumber == "小计") {
                item.reportUserName
            } else if ((item.reportUserName ?: "").isNotEmpty()) {
                item.reportUserName
            } else {
                "-"
            }
        )
    }
}
