/*
 * Shows an order's piece count and its receivable, cancelled and coupon amounts as one text block
 * in a popup at the bottom of the screen. Data comes from the constructor or from initData.
 * showPop builds the TextView and shows the popup, and updateOrderPriceView can refresh the text
 * while the popup is open.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.core.utils.MpsUtils

/** 开单页的单据信息/金额明细弹窗 */
class OrderInfoPopView(private var mContext: Context? = null, private var orderDetail: OrderDetailBeanNew? = null) : PopupWindow() {
    private var tvInfo: TextView? = null

    fun initData(context: Context, detail: OrderDetailBeanNew): OrderInfoPopView {
        mContext = context
        orderDetail = detail
        return this
    }

    fun showPop() {
        val context = mContext ?: return
        tvInfo = TextView(context).apply { setPadding(40, 40, 40, 40) }
        contentView = tvInfo
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(-0x1))
        orderDetail?.let { updateOrderPriceView(it) }
        // With a context that is not an Activity there is no anchor, so the popup is built but
        // never shown.
        val anchor = (context as? android.app.Activity)?.window?.decorView ?: return
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    fun updateOrderPriceView(detail: OrderDetailBeanNew) {
        // Before showPop runs, tvInfo is null, so a call at that point only stores the detail, and
        // showPop later writes the text from it.
        orderDetail = detail
        tvInfo?.text = "共${detail.totalNum}件\n" +
                "合计：¥${MpsUtils.changeValue(detail.receivableAmount)}\n" +
                "核销：¥${MpsUtils.changeValue(detail.cancelAmount)}\n" +
                "优惠券：¥${MpsUtils.changeValue(detail.couponAmount)}"
    }
}
