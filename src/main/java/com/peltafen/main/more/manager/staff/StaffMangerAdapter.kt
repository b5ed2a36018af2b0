/*
 * Binds one staff record per row of the staff manager list. The disabled marker shows unless the
 * record is enabled. An authorization badge appears only for records allowed to log in, and the
 * super-employee flag picks its icon and label. setDrawLeft sets the badge icon.
 */
package com.peltafen.main.more.manager.staff

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.StaffBeanFactory
import com.peltafen.utils.utils.UIUtils

class StaffMangerAdapter :
    BaseQuickAdapter<StaffBeanFactory, BaseViewHolder>(R.layout.item_staff_manager) {

    override fun convert(holder: BaseViewHolder, bean: StaffBeanFactory) {
        val tvName: TextView = holder.getView(R.id.tv_name)
        val tvPhone: TextView = holder.getView(R.id.tv_phone)
        val tvDis: TextView = holder.getView(R.id.tv_dis)
        val tvShop: TextView = holder.getView(R.id.tv_shop)
        val tvAuthorized: TextView = holder.getView(R.id.tv_authorized)
        // Compared with true, so a null isEnable counts as disabled and shows the marker.
        if (bean.isEnable == true) {
            tvDis.visibility = View.GONE
        } else {
            tvDis.visibility = View.VISIBLE
        }

        // A null isAuthLogin hides the badge, and inside it a null superEmployee falls back to the
        // plain authorized icon and label.
        if (bean.isAuthLogin == true) {
            tvAuthorized.visibility = View.VISIBLE
            if (bean.superEmployee == true) {
                setDrawLeft(R.mipmap.icon_customer_super, tvAuthorized)
                tvAuthorized.text = "超级管理员"
            } else {
                setDrawLeft(R.mipmap.icon_authorized, tvAuthorized)
                tvAuthorized.text = "授权"
            }
        } else {
            tvAuthorized.visibility = View.GONE
        }

        tvName.text = bean.userName
        tvPhone.text = bean.phone
    }

    /**
     * 设置左侧的图片
     */
    private fun setDrawLeft(resId: Int, tvView: TextView) {
        // resId must resolve to a drawable, because the result is dereferenced with !!. Bounds
        // from its minimum size are set first because setCompoundDrawables needs bounds already
        // set on the drawable.
        val drawable = ContextCompat.getDrawable(mContext, resId)
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvView.setCompoundDrawables(drawable, null, null, null)
        tvView.setPadding(0, UIUtils.dip2px(GlobalApplication.getContext(), 6), 0, 0)
    }
}
