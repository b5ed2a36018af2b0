/*
 * Binds each ProductConfigManagerBean to a row that shows its name, tints the label by isSelected,
 * and shows a delete icon only while modify is true; taps on that icon reach the adapter's
 * item-child click listener.
 */
package com.peltafen.main.product.configmanager

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.ProductConfigManagerBean
import com.peltafen.utils.utils.UIUtils

class ProductConfigAdapter :
    BaseQuickAdapter<ProductConfigManagerBean, BaseViewHolder>(R.layout.item_product_config_manager) {
    /**
     * Read on every bind, so rows already on screen pick up a change only once they are rebound,
     * for example after notifyDataSetChanged.
     */
    var modify = false

    override fun convert(helper: BaseViewHolder, item: ProductConfigManagerBean) {
        // Registered on every bind whatever modify is; while the icon is GONE it simply cannot
        // receive taps.
        helper.addOnClickListener(R.id.iv_delete)
        val tv = helper.getView<TextView>(R.id.tv_name)
        val iv = helper.getView<ImageView>(R.id.iv_delete)
        tv.text = item.name
        if (modify) {
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }
        if (item.isSelected) {
            tv.setBackgroundResource(R.drawable.shape_6radius_e3e1fd)
            tv.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        } else {
            tv.setBackgroundResource(R.drawable.shape_6radius_f0f0f0)
            tv.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }
    }
}
