/*
 * Binds points history rows showing the time, source name, store and a signed points change. A
 * detail label is shown or hidden depending on the mode set through setType and on each row's
 * source type.
 */
package com.peltafen.main.integral

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.IntegralDetailBean

class IntegralDetailAdapter : BaseQuickAdapter<IntegralDetailBean, BaseViewHolder>(R.layout.item_integral_detail) {
    private var type = 0// 0-客户积分使用流水、1-会员卡消费订单、2-门店积分使用流水
    /**
     * Only rows bound after this call use the new mode; rows already on screen keep their old
     * state until they are rebound.
     */
    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, bean: IntegralDetailBean) {
        val tv_time = holder.getView<TextView>(R.id.tv_time)
        val tv_detail = holder.getView<TextView>(R.id.tv_detail)
        val tv_desc = holder.getView<TextView>(R.id.tv_desc)
        val tv_shop = holder.getView<TextView>(R.id.tv_shop)
        val tv_num = holder.getView<TextView>(R.id.tv_num)
        tv_time.text = bean.gmtCreate
        tv_desc.text = bean.sourceTypeName
        tv_shop.text = "门店：" + bean.storeName
        // Negative values already carry their minus sign, while zero and positive values get a
        // plus: -20 shows -20, 0 shows +0 and 15 shows +15.
        if (bean.integral < 0) {
            tv_num.text = bean.integral.toString()
        } else {
            tv_num.text = "+" + bean.integral
        }
        // Mode 1 hides the label on every row; otherwise only source types 2 and 8 hide it, and
        // every other row resets it to visible for recycled views.
        if (type == 1 || bean.sourceType == 2 || bean.sourceType == 8) {// 这些类型不显示详情入口
            tv_detail.visibility = View.GONE
        } else {
            tv_detail.visibility = View.VISIBLE
        }
    }
}
