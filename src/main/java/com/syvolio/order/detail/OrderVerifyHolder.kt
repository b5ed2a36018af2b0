/*
 * Binds one write-off order bean into a list row and stretches the row to the full screen width.
 */
package com.syvolio.order.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.HxOrderBean
import com.syvolio.order.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class OrderVerifyHolder(private val view: View) : BaseHolder<HxOrderBean>(view), LayoutContainer {
    override val containerView: View
        get() = view

    override fun refreshView(data: HxOrderBean?) {
        super.refreshView(data)
        // The layout params are replaced on every refresh, so the row is always the screen's
        // width, whatever width the parent gives it.
        itemView.layoutParams = ViewGroup.LayoutParams(UIUtils.getScreenWidth(GlobalApplication.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT)
        // With null data the texts keep their earlier values; only the width is reset.
        if (data != null) {
            containerView.findViewById<TextView>(R.id.tv_code).text = "核销单：" + data.orderUnclearedNo
            containerView.findViewById<TextView>(R.id.tv_not_pay).text = "未结金额：" + data.notpayOrderMoney
            containerView.findViewById<TextView>(R.id.tv_time).text = data.gmtCreate
            containerView.findViewById<TextView>(R.id.tv_price).text = "核销金额：" + data.balancePrice
        }
    }

}
