/*
 * Binds each NodeForm to an item_production_mould_node row: a 1-based sequence number, the merged
 * node name, reminder person and days, and a yes/no flag taken from queryPrevious.
 */
package com.peltafen.main.more.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.NodeForm

class ProductionMouldNodeAdapter :
    BaseQuickAdapter<NodeForm, BaseViewHolder>(R.layout.item_production_mould_node) {
    override fun convert(helper: BaseViewHolder, item: NodeForm) {
        // The holder position starts at zero, so the first row shows 1.
        helper.setText(R.id.tv_sort, "" + (helper.position + 1))
        helper.setText(R.id.tv_name, item.mergeNodeName)
        when {
            // TextUtils.isEmpty treats both null and an empty string as missing, so either one
            // shows "--".
            TextUtils.isEmpty(item.reminderName) -> {
                helper.setText(R.id.tv_people, "--")
            }
            else -> {
                helper.setText(R.id.tv_people, item.reminderName)
            }
        }

        when {
            TextUtils.isEmpty(item.reminderDays) -> {
                helper.setText(R.id.tv_days, "--")
            }
            else -> {
                helper.setText(R.id.tv_days, item.reminderDays)
            }
        }
        // Only the exact string "1" shows 是; any other value, including null, shows 否.
        when (item.queryPrevious) {
            "1" -> {
                helper.setText(R.id.tv_type, "是")
            }
            else -> {
                helper.setText(R.id.tv_type, "否")
            }
        }
    }
}
