/*
 * Binds each CouponBean to an item_coupon_list row: the background image with a default fallback,
 * the title, the amount, the labels, the validity text and the threshold text. When
 * efficaciousType is 1, the row shows the begin–end range. Any other value shows days after
 * claiming; for example, efficaciousNum 7 gives "领取后7天内有效". When doorSillType is 1, the row shows
 * "满X元可用", and any other value shows "无门槛".
 */
package com.syvolio.order.marketing.coupon

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.core.data.CouponBean

class CouponListAdapter :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_coupon_list, null) {

    //1可以领取，2已失效
    var type: String = ""

    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        val imageView = helper.getView<ImageView>(R.id.iv_bg)
        MKImage.loadImageView(
            mContext, item.backgroundImage, imageView, R.mipmap.ic_coupon_def_bg,
            R.mipmap.ic_coupon_def_bg
        )
        // These four child views are registered so the owning screen's item-child click listener
        // gets their taps.
        helper.addOnClickListener(R.id.tv_stop)
        helper.addOnClickListener(R.id.tv_desc)
        helper.addOnClickListener(R.id.tv_data)
        helper.addOnClickListener(R.id.tv_send)
        // For types "2" and "3", setGone(..., false) hides the stop and send buttons. Other types
        // leave them as they are.
        if (type == "2" || type == "3") {
            helper.setGone(R.id.tv_stop, false)
            helper.setGone(R.id.tv_send, false)
        }

        helper.setText(R.id.tv_title, item.couponName)
        //金额
        helper.setText(R.id.tv_money, MpsUtils.changeValue(item.couponAmount))

        // A null label string shows as empty text instead of being passed to setText.
        helper.setText(R.id.tv_left_label,item.couponGoodsTypeStr?:"")
        helper.setText(R.id.tv_right_label,item.couponStoreTypeStr?:"")
        //有效期
        //1指定时间，2固定天数
        helper.setText(
            R.id.tv_time,
            if (item.efficaciousType == 1) {
                //指定时间
                "${item.beginDatetime ?: ""}至${item.endDatetime ?: ""}内有效"
            } else {
                //固定天数
                "领取后${item.efficaciousNum ?: ""}天内有效"
            })
        //1满足门槛可用 2无门槛
        helper.setText(
            R.id.tv_money_content,
            if (item.doorSillType == 1) {
                "满${MpsUtils.changeValue(item.doorSillAmount)}元可用"
            } else {
                "无门槛"
            })
    }
}
