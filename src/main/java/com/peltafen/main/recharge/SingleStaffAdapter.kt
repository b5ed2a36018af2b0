/*
 * Lists staff by realName and shows the check image only where isChecked is true. Selection lives
 * entirely in the StaffBean items, so changing a choice means updating the beans and rebinding the
 * rows.
 */
package com.peltafen.main.recharge

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.StaffBean

class SingleStaffAdapter : BaseQuickAdapter<StaffBean, BaseViewHolder>(R.layout.item_single_choice) {
    override fun convert(holder: BaseViewHolder, bean: StaffBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivChecked = holder.getView<ImageView>(R.id.iv_pic)
        ivChecked.visibility = if (bean.isChecked) View.VISIBLE else View.GONE
        tvName.text = bean.realName
    }
}
