/*
 * Binds each CouponBean into a selectable coupon row: only usable coupons show the checkbox,
 * others get a status label, and a user tap stores the new checked state on the bean before
 * calling the listener.
 */
package com.syvolio.order.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.core.data.CouponBean

class SimpOrderCouponListAdapter : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_coupon_chose, null) {

    /**
     * Optional callback that receives the row's adapter position after the bean's isChecked has
     * been updated.
     */
    private var checkedChangeListener: ((Int) -> Unit)? = null

    fun setCheckedChangeListener(listener: ((Int) -> Unit)?) {
        checkedChangeListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        val checkBox: CheckBox = helper.getView(R.id.cb_select)
        if (item.isEnable == true) {
            helper.setText(R.id.tv_can_use, "可使用")
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.INVISIBLE
            // A null isEnableTime gets the same conditions-not-met label as true; only false shows
            // the not-yet-effective label.
            if (item.isEnableTime != null) {
                if (!item.isEnableTime!!) {
                    helper.setText(R.id.tv_can_use, "未生效")
                } else {
                    helper.setText(R.id.tv_can_use, "未满足使用条件")
                }
            } else {
                helper.setText(R.id.tv_can_use, "未满足使用条件")
            }
        }
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) { // 自己点击的才处理
                item.isChecked = isChecked
                checkedChangeListener?.invoke(helper.adapterPosition)
            }
        }
        // This runs after the listener is attached, so the listener sees this change but ignores
        // it because the box is not pressed; null counts as unchecked.
        checkBox.isChecked = item.isChecked ?: false
        helper.setText(R.id.tv_coupon_name, item.couponName ?: "")
        // doorSillType 1 gives the threshold form using doorSillAmount and couponAmount; any other
        // value, null included, gives the no-threshold form.
        helper.setText(R.id.tv_coupon_price, if (item.doorSillType == 1) "满减券：满" + MpsUtils.changeValue(item.doorSillAmount) + "减" + MpsUtils.changeValue(item.couponAmount) + "元" else "无门槛：减" + MpsUtils.changeValue(item.couponAmount) + "元")
        helper.setText(R.id.tv_coupon_time, item.couponEndTime ?: "")
    }
}
