/*
 * Binds each bottom-list method's name and registers the name and edit icon as child clicks, which
 * the activity's listener turns into move-up and rename actions.
 */
package com.peltafen.main.more.settleconfig

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.SettleTypeBean

class ModifySettleBottomAdapter : BaseQuickAdapter<SettleTypeBean, BaseViewHolder>(R.layout.item_modify_settle_bottom) {

    override fun convert(helper: BaseViewHolder, item: SettleTypeBean) {
        val tv_name = helper.getView<TextView>(R.id.tv_name)

        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.iv_edit)

        tv_name.text = item.name
    }
}
