/*
 * Binds each StorehouseBean to the row layout also used for product configurations, showing
 * storageName with the delete icon hidden. The isSelect flag, set by SelectStorageActivity before
 * the list is handed over, chooses the highlighted background and text colour over the plain grey
 * ones.
 */
package com.peltafen.main.product.selectStorage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.StorehouseBean

class SelectStorageAdapter :
    BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.item_product_config_manager) {
    override fun convert(helper: BaseViewHolder, item: StorehouseBean) {
        val tv = helper.getView<TextView>(R.id.tv_name)
        val iv = helper.getView<ImageView>(R.id.iv_delete)
        tv.text = item.storageName
        // Hidden on every bind because this list offers selection only, never deletion.
        iv.visibility = View.GONE
        if (item.isSelect) {
            tv.setBackgroundResource(R.drawable.shape_6radius_e3e1fd)
            tv.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        } else {
            tv.setBackgroundResource(R.drawable.shape_6radius_f0f0f0)
            tv.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }
    }
}
