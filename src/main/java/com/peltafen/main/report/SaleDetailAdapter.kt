/*
 * Binds sale detail rows into a quick-adapter list. The adapter inflates each row into a
 * CustomSellHolder and hands it the bean. The holder then writes the bean into the row's views
 * through Kotlin synthetic properties resolved against its own item view. The order type decides
 * the quantity label, its colour and whether the extra refund line shows.
 */
package com.peltafen.main.report

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.data.SaleDetailItemBean
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.UIUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_custom_sell_detail.view.*

class SaleDetailAdapter :
    BaseQuickAdapter<SaleDetailItemBean, SaleDetailAdapter.CustomSellHolder>(R.layout.item_custom_sell_detail) {

    // Inflates with no parent and wraps the view in the custom holder type, so convert receives a
    // CustomSellHolder.
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): CustomSellHolder {
        val inflate = View.inflate(mContext, R.layout.item_custom_sell_detail, null)
        return CustomSellHolder(inflate)
    }

    // Binding goes through BaseHolder's setData.
    override fun convert(helper: CustomSellHolder?, item: SaleDetailItemBean?) {
        helper?.setData(item)
    }

    // Synthetic view lookups on this container are cached in a SparseArray keyed by view id, so
    // repeated binds avoid repeated findViewById calls.
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class CustomSellHolder(private val view: View) : BaseHolder<SaleDetailItemBean>(view), LayoutContainer {

        /**
         * Synthetic properties such as sell_num resolve against this view, so it must be the
         * inflated item layout.
         */
        override val containerView: View?
            get() = view

        override fun refreshView(bean: SaleDetailItemBean?) {
            super.refreshView(bean)
            bean?.let {
                // Handles order types 0 (sale), 1 (refund) and 3 (exchange). For any other value
                // these views keep the text, colour and visibility from the last bind of a
                // recycled row. For example, type 3 with saleNum 2 and refundNum 1 shows "换：2件" in
                // purple and a visible "退：1件" line.
                when {
                    it.orderType == 0 -> {
                        // Hidden here because it is only shown for exchanges.
                        containerView!!.refund_num.visibility = View.GONE
                        containerView!!.sell_num.text = "销：${it.saleNum}件"
                        containerView!!.sell_num.setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_333333
                            )
                        )
                    }
                    it.orderType == 1 -> {
                        containerView!!.refund_num.visibility = View.GONE
                        containerView!!.sell_num.text = "退：${it.refundNum}件"
                        containerView!!.sell_num.setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_FE3D43
                            )
                        )
                    }
                    it.orderType == 3 -> {
                        containerView!!.refund_num.visibility = View.VISIBLE
                        containerView!!.sell_num.text = "换：${it.saleNum}件"
                        containerView!!.sell_num.setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_7468F2
                            )
                        )
                        containerView!!.refund_num.text = "退：${it.refundNum}件"
                    }
                }
                // These fields are set for every order type, including ones with no matching
                // branch above.
                containerView!!.tv_order_num.text = "订单号：${it.orderNo}"
                containerView!!.tv_time.text = it.createTime
                containerView!!.tv_shop_name.text = "门店：${it.storeName}"
                // Price text is the yuan sign followed by ConversionUtils.changeValue's formatting
                // of orderPrice.
                containerView!!.tv_price.text = "¥" + ConversionUtils.changeValue(it.orderPrice)
                containerView!!.tv_custom.text = "客户：${it.customerName}"
            }

        }


    }

}
