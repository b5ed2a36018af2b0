/*
 * Binds each UserInfoBean to a row that shows its provider name as a pill. The selected row gets a
 * highlight color, bold text and an expanded info panel with factory, user and role.
 */
package com.peltafen.login.login

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.login.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.UserInfoBean

class SelecLoginShopAdapter : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(R.layout.item_user_shop, null){
    override fun convert(helper: BaseViewHolder, item: UserInfoBean) {
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val cl_info = helper.getView<ConstraintLayout>(R.id.cl_info)
        tv_name.text = item.providerName
        // Taps on the name are reported as child clicks, which SelectLoginShopActivity uses to
        // change the selection.
        helper.addOnClickListener(R.id.tv_name)
        // Both branches set every styled property because rows are recycled; leaving one out would
        // carry the previous item's look into this row.
        if (item.isSelect) {
            tv_name.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), com.syvolio.core.R.color.color_7468F2))
            tv_name.setBackgroundResource(R.drawable.shape_20radius_blue_stroke)
            cl_info.visibility = View.VISIBLE
            tv_name.typeface = Typeface.DEFAULT_BOLD
        }else {
            tv_name.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), com.syvolio.core.R.color.color_333333))
            tv_name.setBackgroundResource(R.drawable.shape_20radius_f8f8f8)
            cl_info.visibility = View.GONE
            tv_name.typeface = Typeface.DEFAULT
        }
        helper.setText(R.id.tv_factory,item.providerName)
        helper.setText(R.id.tv_people,item.userName)
        // Comparing with true treats a null superEmployee as not super, so roleNames is shown
        // instead.
        if (item.superEmployee == true) {
            helper.setText(R.id.tv_role,"超管")
        }else {
            helper.setText(R.id.tv_role,item.roleNames)
        }
    }

}
