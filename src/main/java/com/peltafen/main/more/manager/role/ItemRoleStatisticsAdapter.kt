/*
 * Lists per-category permission counts for a role, one row showing a name and an
 * obtained-over-total count.
 */
package com.peltafen.main.more.manager.role

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.RoleStatistics

class ItemRoleStatisticsAdapter : BaseQuickAdapter<RoleStatistics, BaseViewHolder>(R.layout.item_role_statistics) {


    override fun convert(holder: BaseViewHolder, bean: RoleStatistics) {

        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_num = holder.getView<TextView>(R.id.tv_num)
        tv_name.text =  bean.name
        // The text reads "permissions obtained / total permissions" in Chinese; for example, 3 and
        // 10 give "…：3个/10个".
        tv_num.text = "已取得权限/总权限：${bean.availableQuantity}个/${bean.totalQuantity}个"

    }
}
