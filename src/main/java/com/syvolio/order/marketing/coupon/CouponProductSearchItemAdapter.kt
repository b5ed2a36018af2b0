/*
 * Binds each ProductBeanNew into a coupon product row showing an optional day marker, a selection
 * checkbox, the name, the code and a rounded picture. Checkbox taps write the new state back into
 * the item, then pass the item and its position to the callback set through
 * setCheckChangeListener. Taps on the picture, code and name are registered as child clicks for
 * the host to handle.
 */
package com.syvolio.order.marketing.coupon

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class CouponProductSearchItemAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(
    R.layout.item_coupon_product, null) {

    /**
     * When false, every row hides the day marker whatever createDays holds.
     */
    var needShowDays = true
    private var checkedChangeListener: ((ProductBeanNew, Int) -> Unit)? = null

    fun setCheckChangeListener(listener: ((ProductBeanNew, Int) -> Unit)?) {
        checkedChangeListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        if (needShowDays) {
            if (item.createDays.isNullOrEmpty()) {
                helper.setVisible(R.id.tv_marker, false)
            } else {
                // A createDays of "3" displays as "3天".
                helper.setText(R.id.tv_marker, item.createDays + "天")
                helper.setVisible(R.id.tv_marker, true)
            }
        } else {
            helper.setVisible(R.id.tv_marker, false)
        }
        helper.getView<CheckBox>(R.id.cb_select).apply {
            visibility = View.VISIBLE
            // Set from the item on every bind because rows are reused; the press check below keeps
            // this from reaching the callback.
            isChecked = item.isChecked
            setOnCheckedChangeListener { buttonView, isChecked ->
                // Only react to user taps, not to programmatic changes during binding
                if (!buttonView.isPressed) return@setOnCheckedChangeListener

                // The item is updated before the callback runs, so the callback sees the new
                // state.
                item.isChecked = isChecked
                checkedChangeListener?.invoke(item, helper.adapterPosition)
            }
        }

        helper.setText(R.id.tv_name, item.goodsName)
        helper.setText(R.id.tv_code, item.manufacturerCode)
        MKImage.loadRoundImageView(
            mContext,
            item.picUrl,
            helper.getView<ImageView>(R.id.iv_pic)!!,
            10)
        // These views report through the adapter's child-click listener rather than the checkbox
        // callback.
        helper.addOnClickListener(R.id.iv_pic)
        helper.addOnClickListener(R.id.tv_code)
        helper.addOnClickListener(R.id.tv_name)
    }
}
