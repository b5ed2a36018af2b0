/*
 * Shows the staff list by binding each CustBean's name and phone to the two text views of its
 * item_out_staff row.
 */
package com.syvolio.order.allot.out

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.CustBean
import com.syvolio.order.R

//员工列表：姓名、电话
class StaffAdapter : BaseQuickAdapter<CustBean, BaseViewHolder>(R.layout.item_out_staff) {

    override fun convert(holder: BaseViewHolder, bean: CustBean) {
        holder.getView<TextView>(R.id.tv_name).text = bean.name
        holder.getView<TextView>(R.id.tv_phone).text = bean.phone
    }
}
